package com.seltarel.light2345.util;

import android.content.Context;

import com.zensanor.commonlib.util.DigestUtils;
import com.zensanor.commonlib.util.PackageUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BrowserApkInstaller {
    public static String getInstallDir() {
        String fileName = "innerSpread";
        // The directory is created if missing and returned as an absolute path without a trailing
        // separator.
        String pathName = StoragePaths.getOrCreateFilesSubDir(MyApplication.getInstance(), fileName) + File.separator;
        File dir = new File(pathName);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void installBrowserApk(Context context) {
        String apkName = "assertappbrowser.apk";
        String apk = "assertappbrowser";
        String path = BrowserApkInstaller.getInstallDir();
        String file = path + File.separator + apkName;
        File dest = new File(file);
        // The existing copy is reused only if its MD5 and the app version code both match the
        // values recorded at the last copy. Otherwise it is deleted and copied again from assets,
        // so an app update re-copies it.
        if (dest.exists()) {
            String checkinMd5 = DigestUtils.getFileMd5(dest);
            String installMd5 = SpUtils.getString("install_file_md5");
            int versionCode = SpUtils.getInt("version_code", -1);
            if (installMd5.equals(checkinMd5)
                    && versionCode == PackageUtils.getAppVersionCode()) {
                ApkInstaller.installApk(context, dest);
                return;
            }
            dest.delete();
        }

        try {
            dest.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(dest);
            int bytes;
            byte[] buffer = new byte[1024];
            InputStream is = context.getAssets().open(apk);
            while ((bytes = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytes);
            }
            outputStream.flush();
            is.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The MD5 is taken from the file as written here, so the next call's check compares
        // against this copy.
        SpUtils.putString("install_file_md5", DigestUtils.getFileMd5(dest));
        SpUtils.putInt("version_code", PackageUtils.getAppVersionCode());
        ApkInstaller.installApk(context, dest);
    }
}
