package com.seltarel.light2345.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zensanor.commonlib.util.ToastUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.RouteUrls;
import com.seltarel.light2345.arouter.RouterHelper;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.launch.LoginActivity;
import com.seltarel.light2345.main.helper.UserManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivityNavigator {

    public static void redirectToLogin() {
        redirectToLogin(0, null);
    }

    public static void redirectToLogin(int loginKickOffType, String errorDesc) {
        redirectToLogin(loginKickOffType, errorDesc, true);
    }

    /**
     * Type 2 defaults to the single-login message and types 1 and 3 to the expired-cookie message.
     * Type 4 and any other type get no message. A non-empty errorDesc overrides the default.
     */
    public static void redirectToLogin(int loginKickOffType, String errorDesc, boolean showToast) {
        MyApplication application = MyApplication.getInstance();
        //reset the error message
        String message = "";
        switch (loginKickOffType) {
            case 2:
                message = application.getString(R.string.single_login_error);
                break;
            case 4:
                message = "";
                break;
            case 1:
            case 3:
                message = application.getString(R.string.login_cookie_outofdate);
                break;
        }

        if (TextUtils.isEmpty(errorDesc)) {
            errorDesc = message;
        }

        // A toast needs a non-zero type, non-empty text and showToast. Logout and the login screen
        // always follow.
        if (loginKickOffType != 0 && !TextUtils.isEmpty(errorDesc) && showToast) {
            ToastUtils.show(application, errorDesc);
        }
        UserManager.getInstance().logout();
        Intent intent = new Intent(application, LoginActivity.class);
        // NEW_TASK is required to start from the application context. CLEAR_TASK clears the task
        // so the new login screen is the only one in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    public static void openRoute(Context activity, int astype, String url, String title) {
        openRoute(activity, astype, url, title, -1);
    }

    public static void openRoute(Context context, int jump_type, String jump_url, String msg_title,
                                 int requestCode) {
        // A null context silently does nothing. The title is always passed under "webview_title".
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("webview_title", msg_title);

        // Types 2, 3 and 4 replace the given url with fixed routes. Type 1 and unknown types
        // navigate to jump_url as given.
        switch (jump_type) {
            case 1:
                break;
            case 2:
                jump_url = RouteUrls.getUrl(2);
                break;
            case 3:
                jump_url = "/exchange/activity";
                break;
            case 4:
                jump_url = RouteUrls.getUrl(1);
                break;
        }

        RouterHelper.navigate(context, jump_url, bundle, requestCode);
    }

    /**
     * 页面跳转
     *
     * @param context 弹出界面的Activity
     * @param cls     需要打开的Activity
     */
    public static boolean startActivity(@NonNull Context context, @NonNull Class<?> cls) {
        return startActivity(context, cls, null);
    }

    /**
     * 页面跳转
     *
     * @param context      弹出界面的Activity
     * @param cls          需要打开的Activity
     * @param ixBundleJson Bundle内容
     */
    public static boolean startActivity(@NonNull Context context, @NonNull Class<?> cls,
                                        HashMap<String, Object> ixBundleJson) {
        try {
            // Returns false for a null context or class, or if anything throws. Returns true once
            // startActivity returns.
            if (null != context && null != cls) {
                Intent mIntent = new Intent("android.intent.action.VIEW");
                // NEW_TASK lets a non-Activity context start the screen.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setClass(context, cls);
                // Entries with a null or empty key are skipped. Null values and types not listed
                // are dropped silently. Bundle and the wrappers are tested before Parcelable and
                // Serializable, which they also implement, so the typed putExtra overload is
                // chosen.
                if (null != ixBundleJson && !ixBundleJson.isEmpty()) {
                    for (Map.Entry<String, Object> entry : ixBundleJson.entrySet()) {
                        String key = entry.getKey();
                        if (!TextUtils.isEmpty(key)) {
                            Object value = entry.getValue();
                            if (value instanceof Bundle) {
                                mIntent.putExtra(key, (Bundle) value);
                            } else if (value instanceof Character) {
                                mIntent.putExtra(key, ((Character) value).charValue());
                            } else if (value instanceof String) {
                                mIntent.putExtra(key, (String) value);
                            } else if (value instanceof Short) {
                                mIntent.putExtra(key, ((Short) value).shortValue());
                            } else if (value instanceof Integer) {
                                mIntent.putExtra(key, ((Integer) value).intValue());
                            } else if (value instanceof Long) {
                                mIntent.putExtra(key, ((Long) value).longValue());
                            } else if (value instanceof Float) {
                                mIntent.putExtra(key, ((Float) value).floatValue());
                            } else if (value instanceof Double) {
                                mIntent.putExtra(key, ((Double) value).doubleValue());
                            } else if (value instanceof Byte) {
                                mIntent.putExtra(key, ((Byte) value).byteValue());
                            } else if (value instanceof Boolean) {
                                mIntent.putExtra(key, ((Boolean) value).booleanValue());
                            } else if (value instanceof Parcelable) {
                                mIntent.putExtra(key, (Parcelable) value);
                            } else if (value instanceof Serializable) {
                                mIntent.putExtra(key, (Serializable) value);
                            }
                        }
                    }
                }
                context.startActivity(mIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动其他应用，未指定Activity时打开其启动页
     *
     * @param pkgName app包名
     * @param clsName 目标Activity
     */
    public static boolean launchExternalApp(String pkgName, String clsName) {
        // Without a class name, the app's launch intent is copied. Any exception while building or
        // starting returns false.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            MyApplication application = MyApplication.getInstance();
            Intent intent;
            if (!TextUtils.isEmpty(clsName)) {
                intent = new Intent();
                intent.setClassName(pkgName, clsName);
            } else {
                intent = new Intent(application.getPackageManager().
                        getLaunchIntentForPackage(pkgName));
            }

            // Resolving first means an app or component that cannot be found returns false instead
            // of being started.
            ResolveInfo resolveInfo = application.getPackageManager().resolveActivity(intent,
                    131072);

            if (resolveInfo != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
