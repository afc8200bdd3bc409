package com.dalrevex.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendevan.util.PackageUtil;

/**
 * Activity的跳转类
 *
 */
public class ActivityLauncher {
    /**
     * 开始验证
     *
     * @param context            上下文信息
     * @param clientPackageName  客户端包名
     */
    public static void startAuthorizationActivity(Context context, String clientPackageName) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(clientPackageName)) {
            return;
        }
        try {
            String className = "com.dalrevex.ui.UnionAuthorizationActivity";
            // 宿主的包名和类名
            ComponentName component = new ComponentName(clientPackageName, className);
            Intent intent = new Intent();
            String selfPackage = PackageUtil.getPackageName(context);
            if (!TextUtils.isEmpty(selfPackage)) {
                intent.putExtra("package_from", selfPackage);
            }
            // 若方法是在Application的Context中调用startActivity，必须给Intent前加上Intent.FLAG_ACTIVITY_NEW_TASK标识
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置需要跳转的Activity
            intent.setComponent(component);
            context.startActivity(intent);
        } catch (Exception e) {
            // 跳转失败
        }
    }

    /**
     * 跳转到宿主，并设置登陆状态
     *
     * @param context           上下文信息
     * @param clientPackageName 宿主的包名
     */
    public static boolean startClientReceiveActivity(Context context, String phone, String clientPackageName, String cookie) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(clientPackageName)) {
            return false;
        }
        try {
            String className = "com.dalrevex.ui.UnionClientReciveActivity";
            // 宿主的包名和类名
            ComponentName component = new ComponentName(clientPackageName, className);
            Intent intent = new Intent();
            String selfPackage = PackageUtil.getPackageName(context);
            if (!TextUtils.isEmpty(selfPackage)) {
                intent.putExtra("package_from", selfPackage);
            }
            // 若方法是在Application的Context中调用startActivity，必须给Intent前加上Intent.FLAG_ACTIVITY_NEW_TASK标识
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 设置需要跳转的Activity
            intent.setComponent(component);
            intent.putExtra("key_mid", phone);
            intent.putExtra("key_cookie", cookie);
            intent.putExtra("key_package_name", clientPackageName);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
