/*
 * Queries PackageManager about this app and other packages: version code and name, meta-data
 * values, installed state, labels, the APK archive info for a file path, and the non-system
 * packages on the device. The no-Context methods use AppHolder.getApplication, so they throw if
 * AppHolder.init has not run. Most version lookups go through getPackageVersion, which returns a
 * (versionCode, versionName) Pair or null. Callers turn that null into 0 or "". getSignatureMd5
 * reads the first signing certificate, takes its signature algorithm name, and returns the MD5 hex
 * of that name.
 */
package com.zensanor.commonlib.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.zensanor.commonlib.AppHolder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * GET App VersionCode
     * @return  0 if the version can't be read
     */
    public static int getAppVersionCode() {
        // Throws if AppHolder.init was not called. A missing package gives 0, per the null check
        // below.
        Context app = AppHolder.getApplication();
        Pair<Integer, String> result = getPackageVersion(app, app.getPackageName());
        if (result == null) {
            return 0;
        }
        return result.first;
    }

    /**
     * GET 签名算法名的MD5
     */
    public static String getSignatureMd5(Context context) {
        if (context == null) {
            return "";
        }

        try {
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only signatures[0] is used. The value hashed is the algorithm name string from
            // getSigAlgName, not the certificate bytes.
            String md5 = getSigAlgName(mPackageInfo.signatures[0].toByteArray());
            return DigestUtils.md5(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any failure, but "" for a null Context.
        return null;
    }

    /**
     * GET 项目中配置的 指定 meta_data 的值
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        if (applicationInfo == null || applicationInfo.metaData == null || !applicationInfo.metaData.containsKey(key)) {
            return "";
        }
        // Bundle.getString returns null when the stored value is not a String. Meta-data such as
        // value="123" is stored as an Integer, so it falls through to getInt and comes back as
        // "123".
        String value = applicationInfo.metaData.getString(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // A value that is neither a non-empty String nor an int, for example a boolean, reads as 0
        // here and so returns "0".
        return "" + applicationInfo.metaData.getInt(key);
    }

    private static String getSigAlgName(byte[] signatures) {

        try {
            String sigAlgName = "";
            InputStream input = new ByteArrayInputStream(signatures);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Parses the DER bytes of the signature as one X.509 certificate.
            X509Certificate c = (X509Certificate) cf
                    .generateCertificate(input);
            String pubKey = c.getPublicKey().toString();
            String signNumber = c.getSerialNumber().toString();
            // Prints the algorithm, public key, serial number and subject of the certificate to
            // System.out each time it is called.
            System.out.println("signName:" + c.getSigAlgName());
            System.out.println("pubKey:" + pubKey);
            System.out.println("signNumber:" + signNumber);
            System.out.println("subjectDN:" + c.getSubjectDN().toString());

            sigAlgName = c.getSigAlgName();

            return sigAlgName;
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * 是否安装某应用，且比较本地安装版本是否≥某版本
     * @param minVersion 最低版本要求 传递-1忽略版本对比
     */
    public static boolean isInstalled(Context context, String packageName, int minVersion) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                info = manager.getPackageInfo(packageName, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing package leaves info null and gives false. With minVersion -1, any version code
        // of 0 or more passes, so only presence is checked.
        return info != null && info.versionCode >= minVersion;
    }

    /**
     * 是否安装某应用
     */
    public static boolean isInstalled(final String packageName) {
        Application app = AppHolder.getApplication();
        return isInstalled(app, packageName, -1);
    }

    /**
     * 获取app的版本号
     */
    public static int getVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }

        // An unknown package gives 0 here, because getPackageVersion returns null.
        Pair<Integer, String> result = getPackageVersion(AppHolder.getApplication(), packageName);
        if (result == null) {
            return 0;
        }
        return result.first;
    }

    /**
     * GET 指定 packageName 的版本信息
     */
    public static Pair<Integer, String> getPackageVersion(@NonNull Context context, String packageName) {
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                info = manager.getPackageInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null) {
            return Pair.create(info.versionCode, info.versionName);
        }
        return null;
    }

    /**
     * 获取app的版本名称
     */
    public static String getVersionName() {
        Context app = AppHolder.getApplication();
        Pair<Integer, String> result = getPackageVersion(app, app.getPackageName());
        if (result == null) {
            return "";
        }
        return result.second;
    }

    /**
     * 通过apkPath获取apk的信息
     */
    public static PackageInfo getApkInfo(Context context, String apkPath) {
        // The path must end exactly with ".apk", case-sensitive, or null is returned without
        // touching the file.
        if (context == null || TextUtils.isEmpty(apkPath) || !apkPath.endsWith(".apk")) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // Reads the archive without installing it. GET_ACTIVITIES also fills the activity list
            // of the returned info.
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 扫描用户已安装应用列表
     */
    public static List<String> getInstalledUserPackages() {

        try {
            PackageManager pm = AppHolder.getApplication().getPackageManager();
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            // Null for an empty package list or any exception. An empty list, not null, means
            // every package found has FLAG_SYSTEM set.
            if (pinfo == null || pinfo.size() == 0) {
                return null;
            }
            List<String> appList = new ArrayList<>();
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo info = pinfo.get(i);
                if (info == null) {
                    continue;
                }
                // Packages with FLAG_SYSTEM set are left out, so preinstalled system apps are not
                // in the result.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appList.add(info.packageName);
                }
            }
            return appList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取app的包名
     *
     * @return 如果有 正常就返回包名,否则 就返回 null
     */
    public static String getApkPackageName(Context context, String apkPath) {

        PackageInfo packageInfo = getApkInfo(context, apkPath);

        if (packageInfo != null) {
            return packageInfo.packageName;
        }

        return null;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context, String packageName) {

        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up the ApplicationInfo first and then asks for its label. An unknown package
            // throws, which is caught, giving null.
            CharSequence name = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
            return String.valueOf(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



}
