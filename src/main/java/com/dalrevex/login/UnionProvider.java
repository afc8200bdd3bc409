package com.dalrevex.login;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrevex.callback.UnionCallback;
import com.dalrevex.model.UnionAccount;
import com.zendevan.request.SdkConfig;
import com.zendevan.util.AesUtil;
import com.zendevan.util.PackageUtil;
import com.zendevan.util.PrefsUtil;

public class UnionProvider {
    /**
     * 保存用户信息为联合登陆
     */
    public static void saveUnionUser(Context context, String cookie, String passId, String phone) {
        if (context == null) {
            return;
        }
        UnionAccount unionAccount = null;
        unionAccount = UnionAccount.create(SdkConfig.appId, cookie, phone, passId);
        if (unionAccount != null) {
            PrefsUtil.putString(context, "union_sp_provider_data", UnionAccount.toJson(unionAccount));
        }
    }

    /**
     * 清除当前的联合登陆用户
     */
    public static boolean clearUnionUser(Context context) {
        if (context == null) {
            return false;
        }
        PrefsUtil.remove(context, "union_sp_provider_data");
        return true;
    }

    /**
     * 获取联合登陆用户信息
     */
    public static boolean loadUnionUserFromProvider(Context context, final String appId, final UnionCallback callback) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            final Uri uri = Uri.parse("content://" + appId + ".uap/ua");
            final String orderBy = null;
            String packageName = PackageUtil.getPackageName(context);
            final String[] args = new String[]{packageName};
            cursor = cr.query(uri, args, null, null, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String userJson = cursor.getString(cursor.getColumnIndex("data"));
                userJson = AesUtil.decrypt(userJson);
                if (!TextUtils.isEmpty(userJson)) {
                    UnionAccount account = UnionAccount.fromJson(userJson);
                    UnionApi.requestLoginToken(context, account.getPhone(), account.getPassword(), account.getAccountKey(), callback);
                    return true;
                }
            }
            callback.onFailure();
        } catch (Exception e) {
            callback.onFailure();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
