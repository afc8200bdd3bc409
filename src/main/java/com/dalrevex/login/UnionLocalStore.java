package com.dalrevex.login;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrevex.client.UnionClient;
import com.dalrevex.model.AccountInfo;
import com.dalrevex.model.UnionConfig;
import com.dalrevex.model.UnionConfig.UnionConfigItem;
import com.zendevan.request.SdkConfig;
import com.zendevan.util.AesUtil;
import com.zendevan.util.Codec;
import com.zendevan.util.PackageUtil;
import com.zendevan.util.PrefsUtil;
import com.zendevan.util.SdCardUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UnionLocalStore {

    public static List<UnionConfigItem> defaultPackages = new ArrayList<UnionConfigItem>();

    public static List<UnionConfigItem> leyuPackages = new ArrayList<UnionConfigItem>();

    static {
        defaultPackages.add(new UnionConfigItem("", "com.market2345", "", 86));
        defaultPackages.add(new UnionConfigItem("", "com.veltetor", "", 132));
        defaultPackages.add(new UnionConfigItem("", "com.startinghandak", "", 120));
        defaultPackages.add(new UnionConfigItem("", "com.tianqi2345", "", 76));
        defaultPackages.add(new UnionConfigItem("", "com.calendar2345", "", 22));
        defaultPackages.add(new UnionConfigItem("", "com.leyugame", "", 0));
        defaultPackages.add(new UnionConfigItem("", "com.seltarel.light2345", "", 0));
    }

    static {
        leyuPackages.add(new UnionConfigItem("", "com.market2345", "", 89));
        leyuPackages.add(new UnionConfigItem("", "com.veltetor", "", 134));
        leyuPackages.add(new UnionConfigItem("", "com.startinghandak", "", 121));
        leyuPackages.add(new UnionConfigItem("", "com.tianqi2345", "", 77));
        leyuPackages.add(new UnionConfigItem("", "com.calendar2345", "", 24));
        leyuPackages.add(new UnionConfigItem("", "com.seltarel.light2345", "", 6));
    }

    /**
     * 去除过滤的内容
     *
     * @param context            上下文信息
     * @param input              输入
     * @param hasAccountPriority 是否有账户的优先级
     */
    private static List<AccountInfo> filterAvailableAccounts(Context context, List<AccountInfo> input, boolean hasAccountPriority) {
        if (context == null) {
            return null;
        }
        if (input == null) {
            return null;
        }
        final String packageSelf = PackageUtil.getPackageName(context);
        List<AccountInfo> out = null;
        boolean ret = false;
        // 过滤出所有的可用的数据
        out = new ArrayList<AccountInfo>();
        // 去除不相关的
        for (AccountInfo account : input) {
            ret = isSupportedAccount(context, packageSelf, account);
            if (!ret) {
                continue;
            }
            ret = PackageUtil.isPackageInstalled(UnionClient.getInstance().getContext(), account.getPackageName());
            if (!ret) {
                // 卸载了（理论上是如此)
                // 需要删除
                deleteAccountFile(account.getPackageName());
            }
            if (TextUtils.isEmpty(account.getAccountKey())) {
                // 过滤非法数据
                continue;
            }
            if (out.size() == 0) {
                out.add(account);
                continue;
            }
            ret = true;
            for (Iterator<AccountInfo> iterator = out.iterator(); hasAccountPriority && iterator.hasNext(); ) {
                AccountInfo exist = iterator.next();
                if (exist == null) {
                    continue;
                }
                // 只有手机号一样
                if (TextUtils.equals(account.getPhone(), exist.getPhone())) {
                    // 用优先级最高的
                    if (account.getPriority() > exist.getPriority()) {
                        // 去除已经存在的
                        iterator.remove();
                        break;
                    }
                    ret = false;
                }
            }
            if (!ret) {
                continue;
            }
            out.add(account);
            continue;
        }
        Collections.sort(out);
        return out;
    }

    /**
     * 获取可用的账户信息
     *
     * @param context            上下文信息
     * @param hasAccountPriority 账户是否有优先级
     */
    public static List<AccountInfo> getAvailableAccounts(Context context, boolean hasAccountPriority) {
        if (context == null) {
            return null;
        }
        // 先删除不用的
        removeStaleAccounts(context);
        // 读取本地信息
        List<AccountInfo> input = readAccounts(context);
        return filterAvailableAccounts(context, input, hasAccountPriority);
    }

    /**
     * 移除不用的账号
     *
     * @param context 上下文信息
     */
    public static void removeStaleAccounts(Context context) {
        List<UnionConfigItem> output = null;
        String config = PrefsUtil.getStringSafe(context, "unionLoginConfig");
        if (TextUtils.isEmpty(config)) {
            output = defaultPackages;
        } else {
            UnionConfig unionConfig = UnionConfig.fromJson(config);
            if (unionConfig != null) {
                output = unionConfig.getItems();
            }
        }
        if (output != null) {
            String packageName = null;
            for (UnionConfigItem it : output) {
                packageName = it.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                boolean ret = PackageUtil.isPackageInstalled(context, packageName);
                if (!ret) {
                    // 不存在这个插件的情况下需要删除被卸载的包的cookie信息
                    deleteAccountFile(packageName);
                }
            }
        }
    }

    /**
     * 用联合登陆的方式保存这个cookies到本地
     *
     * @param context 上下文信息
     * @param phone   手机号
     * @param passId  userId
     * @param cookie  cookies
     */
    public static void saveAccount(Context context, String phone, String passId, String cookie) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (TextUtils.isEmpty(passId)) {
            return;
        }
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        if (!TextUtils.isEmpty(passId)) {
            // 用户的userId
            PrefsUtil.putString(context, "usercenter_union_passid", passId);
        }
        if (!TextUtils.isEmpty(phone)) {
            // 手机号
            PrefsUtil.putString(context, "usercenter_union_phone", phone);
        }
        if (!TextUtils.isEmpty(cookie)) {
            PrefsUtil.putString(context, "usercenter_union_cookie", cookie);
        }
        boolean mounted = SdCardUtil.isSdCardMounted();
        if (!mounted) {
            // SdCard不存在
            return;
        }
        String myPackage = PackageUtil.getPackageName(context);
        if (TextUtils.isEmpty(myPackage)) {
            // 包名不对
            return;
        }
        AccountInfo account = new AccountInfo();
        phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        account.setPhone(phone);
        // 应用的包名
        account.setPackageName(myPackage);
        // key 信息
        account.setAccountKey(AccountInfo.keyOf(phone));
        // 返回的信息
        account.setCookie(AccountInfo.encodeCookie(cookie));
        // 应用Id
        account.setAppId(SdkConfig.appId);
        // 用户的userId
        account.setPassId(passId);
        account.setVersionCode(PackageUtil.getVersionCode(context));
        String json = AccountInfo.toJson(account);
        json = AesUtil.encrypt(json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        File file = null;
        File tmpFile = null;
        FileWriter fileWriter = null;
        String name = null;
        try {
            name = hashFileName(myPackage);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (!TextUtils.isEmpty(name)) {
            tmpFile = new File(Environment.getExternalStorageDirectory(), ".System");
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            file = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + name);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
                fileWriter = new FileWriter(file);
                fileWriter.write(json);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清除掉当前的账号并且删除存储的联合登陆信息
     *
     * @param context     上下文信息
     * @param packageName 包名
     */
    public static boolean clearAccount(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PrefsUtil.remove(context, "usercenter_union_phone");
        PrefsUtil.remove(context, "usercenter_union_passid");
        PrefsUtil.remove(context, "usercenter_union_cookie");
        return deleteAccountFile(packageName);
    }

    /**
     * 是否支持夺取的账户信息
     *
     * @param context     上下文信息
     * @param packageSelf 包名
     * @param account     账户信息
     */
    public static boolean isSupportedAccount(Context context, String packageSelf, AccountInfo account) {
        if (context == null) {
            return false;
        }
        if (packageSelf == null) {
            return false;
        }
        if (account == null) {
            return false;
        }
        String fromPackage = account.getPackageName();
        int fromVersion = account.getVersionCode();
        if (TextUtils.isEmpty(fromPackage)) {
            return false;
        }
        List<UnionConfigItem> output = null;
        String config = PrefsUtil.getStringSafe(context, "unionLoginConfig");
        if (!TextUtils.isEmpty(config)) {
            UnionConfig unionConfig = UnionConfig.fromJson(config);
            if (unionConfig != null) {
                output = unionConfig.getItems();
            }
        } else {
            if (packageSelf.equals("com.leyugame")) {
                output = leyuPackages;
            } else {
                output = defaultPackages;
            }
        }
        if (output != null) {
            for (UnionConfigItem it : output) {
                String pg = it.getPackageName();
                int fromV = it.getMinVersion();
                if (pg != null && pg.equals(fromPackage) && fromVersion >= fromV) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除联合登陆的cookie信息
     *
     * @param packageName 指定的包名
     */
    public static boolean deleteAccountFile(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean mounted = SdCardUtil.isSdCardMounted();
        if (!mounted) {
            // SdCard不存在
            return false;
        }
        String name = hashFileName(packageName);
        if (!TextUtils.isEmpty(name)) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + name);
                if (file.exists()) {
                    return file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static String hashFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String ret = null;
        try {
            ret = Codec.hash(name);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    public static HashMap<String, String> loadSupportedPackages(Context context) {
        HashMap<String, String> output = new HashMap<String, String>();
        if (context == null) {
            return output;
        }
        List<UnionConfigItem> input = null;
        String config = PrefsUtil.getStringSafe(context, "unionLoginConfig");
        if (!TextUtils.isEmpty(config)) {
            UnionConfig unionConfig = UnionConfig.fromJson(config);
            if (unionConfig != null) {
                input = unionConfig.getItems();
            }
        } else {
            String packageSelf = context.getPackageName();
            if (packageSelf.equals("com.leyugame")) {
                input = leyuPackages;
            } else {
                input = defaultPackages;
            }
        }
        if (input != null && !input.isEmpty()) {
            for (UnionConfigItem it : input) {
                output.put(it.getPackageName(), it.getValue());
            }
        }
        return output;
    }

    private static List<AccountInfo> readAccounts(Context context) {
        List<AccountInfo> input = new ArrayList<AccountInfo>();
        boolean mounted = SdCardUtil.isSdCardMounted();
        if (!mounted) {
            // SdCard不存在
            return input;
        }
        File deviceDir = new File(Environment.getExternalStorageDirectory(), ".System");
        if (!deviceDir.exists()) {
            deviceDir.mkdirs();
        }
        FileReader fileReader = null;
        File file = null;
        HashMap<String, String> packages = loadSupportedPackages(context);
        if (packages != null) {
            for (String packageName : packages.keySet()) {
                try {
                    String name = hashFileName(packageName);
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    file = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + name);
                    if (file.exists()) {
                        fileReader = new FileReader(file);
                        BufferedReader reader = new BufferedReader(fileReader);
                        StringBuilder sb = new StringBuilder();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        String json = sb.toString();
                        json = AesUtil.decrypt(json);
                        if (!TextUtils.isEmpty(json)) {
                            AccountInfo account = AccountInfo.fromJson(json);
                            if (account != null) {
                                boolean ret = PackageUtil.isPackageInstalled(context, account.getPackageName());
                                if (!ret) {
                                    // 卸载了（理论上是如此)
                                    continue;
                                }
                                input.add(account);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileReader != null) {
                            fileReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return input;
    }

}
