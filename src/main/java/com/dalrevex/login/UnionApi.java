package com.dalrevex.login;

import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.callback.UnionCallback;
import com.zendevan.request.SdkConfig;
import com.zendevan.request.UserRequests;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.request.model.LoginDataModel;
import com.zendevan.request.model.UserInfo;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.login.net.DataResponseParser;
import com.zendevan.login.net.UserInfoParser;
import com.zendevan.util.AesUtil;
import com.zendevan.util.PackageUtil;

import org.json.JSONObject;

/**
 * 联合登陆的api
 */
public class UnionApi {

    /**
     * 获取登陆配置
     */
    public static void applyLoginConfig(final Context context, String appId) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String channelId = String.valueOf(PackageUtil.getVersionCode(context));
        Request request = UserRequests.getInstance().buildCheckFactionRequest(appId, channelId, channelId);
        if (request == null) {
            return;
        }
        request.enqueue(new CookieSessionParser() {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (null == response) {
                    return;
                }
                Exception exception = null;
                try {
                    String data = response.data;
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject obj = new JSONObject(data);
                        int showCaptcha = obj.optInt("showCaptcha");
                        int openCMLogin = obj.optInt("openCMLogin");
                        int openWXLogin = obj.optInt("openWXLogin");
                        int openQQLogin = obj.optInt("openQQLogin");
                        int openUnionLogin = obj.optInt("openUnionLogin");
                        int kv = obj.optInt("kv");
                        SdkConfig.saveLoginOptions(context, showCaptcha, openCMLogin, openWXLogin, openQQLogin, kv, openUnionLogin);
                    } else {
                        exception = new NullPointerException("");
                    }
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                if (exception != null) {
                    onFailure(exception);
                }
            }
        });
    }

    /**
     * 换取登陆信息
     *
     * @param phone    手机号
     * @param passId   用户ID
     * @param callback 回调处理
     */
    public static void requestLoginToken(Context context, final String phone, final String cookie, final String passId,
                                         final UnionCallback callback) {
        String version = String.valueOf(PackageUtil.getVersionCode(context));
        if (TextUtils.isEmpty(version)) {
            callback.onFailure();
            return;
        }
        exchangeFlToken(context, SdkConfig.appId, version, version, phone, cookie, passId, callback);
    }

    /**
     * 获取cookeys
     *
     * @param appId        应用id
     * @param version      版本号
     * @param innerVersion 版本号
     * @param callback     回调处理
     */
    public static void exchangeFlToken(final Context context, final String appId, final String version,
                                       final String innerVersion, final String phone, final String cookie, final String passId,
                                       final UnionCallback callback) {
        Request request = UserRequests.getInstance().buildCheckFactionRequest(appId, version, innerVersion);
        if (request == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        request.enqueue(new CookieSessionParser() {
            @Override
            public void onStart(okhttp3.Request request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (null == response) {
                    return;
                }
                String setCookie = response.setCookie;
                String token = null;
                Exception exception = null;
                try {
                    String data = response.data;
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject obj = new JSONObject(data);
                        // 获取联合登陆的登陆信息
                        token = obj.optString("flToken");
                        int showCaptcha = obj.optInt("showCaptcha");
                        int openCMLogin = obj.optInt("openCMLogin");
                        int openWXLogin = obj.optInt("openWXLogin");
                        int openQQLogin = obj.optInt("openQQLogin");
                        int openUnionLogin = obj.optInt("openUnionLogin");
                        int kv = obj.optInt("kv");
                        SdkConfig.saveLoginOptions(context, showCaptcha, openCMLogin, openWXLogin, openQQLogin, kv, openUnionLogin);
                        // 校验Token的信息
                        if (TextUtils.isEmpty(token)) {
                            // 过来的数据不对
                            exception = new NullPointerException("服务器返回的Ftoken数据不正确");
                        } else {
                            // 用Token请求cookie
                            requestCookie(token, appId, phone, setCookie, cookie, passId, callback);
                            return;
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                if (exception != null) {
                    onFailure(exception);
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResult(BaseResponse response) {
                super.onResult(response);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }


    /**
     * 获取用户信息
     *
     * @param setCookie UC服务器返回set-cookie的信息
     * @param callback  回调
     */
    public static void fetchUserInfo(final String setCookie, final UnionCallback callback) {
        final String userKey = "I=" + setCookie;
        Request request = UserRequests.getInstance().buildRefreshRequest(userKey);
        if (request == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        request.enqueue(new DataResponseParser() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                super.onSuccess(userInfo);
                if (userInfo != null) {
                    if (callback != null) {
                        callback.onSuccess(userKey, userInfo);
                    }
                } else {
                    onFailure(new NullPointerException("服务器返回的用户数据不正确"));
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResult(UserInfo model) {
                super.onResult(model);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 根据flToken获取结果
     *
     * @param token    联合登陆的token
     * @param appId    应用唯一标识
     * @param callback 回调信息
     */
    public static void requestCookie(final String token, final String appId, final String phone, final String setCookie,
                                     final String origPasswd, final String accountKey, final UnionCallback callback) {
        Request request = UserRequests.getInstance().buildUnionLoginRequest(token, appId, phone, setCookie, origPasswd);
        if (request == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        request.enqueue(new UserInfoParser() {
            @Override
            public void onSuccess(LoginDataModel model) {
                super.onSuccess(model);
                if (model == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                if (model.code == 500) {
                    // 需要删除SDCard中的该文件信息
                    UnionLocalStore.deleteAccountFile(accountKey);
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                String data = model.data;
                if (TextUtils.isEmpty(data)) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                String userSetCookie = AesUtil.decrypt(data);
                if (TextUtils.isEmpty(userSetCookie)) {
                    onFailure(new NullPointerException("服务器返回的cookie数据不正确"));
                    return;
                }
                // 请求用户数据
                fetchUserInfo(userSetCookie, callback);
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResult(LoginDataModel model) {
                super.onResult(model);
                if (model != null && model.code == 500) {
                    // 需要删除SDCard中的该文件信息
                    UnionLocalStore.deleteAccountFile(accountKey);
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 应用关于SDK的初始信息
     */
    public static void applyRemoteContent(final Context context, final String appId) {
        if (context == null) {
            return;
        }
        String version = String.valueOf(PackageUtil.getVersionCode(context));
        String packageName = PackageUtil.getPackageName(context);
        Request request = UserRequests.getInstance().buildUnionLoginConfigRequest(appId, packageName, version);
        if (request == null) {
            return;
        }
        request.enqueue(new CookieSessionParser() {
            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                if (null == response) {
                    return;
                }
                if (response.code != 200) {
                    return;
                }
                String data = response.data;
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                Exception exception = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String content = jsonObject.optString("content");
                    content = AesUtil.decrypt(content);
                    // 保存本地
                    SdkConfig.saveUnionLoginConfig(context, content);
                    return;
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                if (exception != null) {
                    onFailure(exception);
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
            }
        });
    }
}
