/*
 * Small file helpers: reading a text asset into one string, deleting files or whole directory
 * trees recursively, copying a file byte for byte, loading a Properties file, and running shell
 * chmod on a file and its parent directory. Failures are reported through return values (null, "",
 * false, or a possibly empty Properties) or only printed, never thrown to the caller.
 */
package com.zensanor.commonlib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class FileUtils {

    /**
     * read asset file by assets path
     */
    public static String readAssetFile(Context context, String path) {
        // Null is returned when ActivityUtils.isActivityValid rejects the context or the path is
        // empty.
        if (!ActivityUtils.isActivityValid(context) || TextUtils.isEmpty(path)) {
            return null;
        }
        StringBuilder transfer = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(path)))) {
            String str;

            while ((str = bf.readLine()) != null) {
                // Lines are joined with no separator, so an asset "a\nb" comes back as "ab", then
                // trimmed.
                transfer.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the partial text is discarded, so the caller gets "" rather than
            // half a file.
            transfer.delete(0, transfer.length());
        }

        return transfer.toString().trim();
    }

    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }

        // 如果文件不存在，直接返回
        if (!file.exists()) {
            return;
        }

        // 如果是文件夹（目录），递归删除文件夹内部的所有子文件和文件夹
        if (file.isDirectory()) {
            // Children are deleted depth-first before the directory itself, because File.delete
            // only removes a directory that is already empty.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    deleteFile(subFile);
                }
            }
        } else if (!file.exists()) {
            return;
        }

        // 删除文件或已清空的文件夹
        file.delete();
    }

    public static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        deleteFile(new File(filePath));
    }

    public static boolean copyFile(String srcPath, String targetPath) {
        // FileOutputStream creates or truncates the target. Any exception, such as a missing
        // source, makes the method return false.
        try (InputStream inputStream = new FileInputStream(srcPath);
             OutputStream outputStream = new FileOutputStream(targetPath)) {
            int byteRead = 0;

            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, and only the bytes actually read are written.
            while ((byteRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteRead);
            }

            inputStream.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 加载 properties 配置文件
     */
    public static Properties loadProperties(File file) {
        // Null means the file is missing, while a load error returns a Properties object that may
        // be empty or hold only the entries read so far.
        if (file == null || !file.exists()) {
            return null;
        }

        Properties prop = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            prop.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return prop;
    }

    public static void chmodFile(String filePath) {
        try {
            // The parent directory is changed first (771), then the file (644): others may read it,
            // but only the app may write it. A path with no "/" makes substring throw, which is
            // caught, so nothing is changed.
            String[] command = {"chmod", "771", filePath.substring(0, filePath.lastIndexOf("/"))};
            Process pro = Runtime.getRuntime().exec(command);
            // waitFor makes the directory chmod finish before the file chmod starts, so the two
            // commands run in order.
            pro.waitFor();
            pro.destroy();

            command = new String[]{"chmod", "644", filePath};
            pro = Runtime.getRuntime().exec(command);
            pro.waitFor();
            pro.destroy();

            Runtime.getRuntime().gc();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
