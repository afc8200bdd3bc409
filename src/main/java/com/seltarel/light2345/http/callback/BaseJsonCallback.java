/*
 * Base callback for OkGo requests that turns a raw HTTP response into a typed object and maps
 * failures to a numeric code and message for subclasses. convertResponse rejects null responses,
 * non-200 statuses and null bodies, checks the raw text for server status markers, decodes it with
 * SecHelper and parses it as the subclass's type argument. onSuccess then hands a non-null result
 * to onBaseSuccess. onError translates the exception into a code, may open an error page or the
 * login screen instead of calling onBaseError, and files a report through reportError for codes
 * 204 and 205. The ReportAbnormalInfo created per instance collects the raw text, decoded text and
 * headers along the way so a report can include them.
 */
package com.seltarel.light2345.http.callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.base.Request;
import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.agentweb.WebViewActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.http.ApiException;
import com.seltarel.light2345.http.bean.ReportAbnormalInfo;
import com.seltarel.light2345.http.config.HttpConfig;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.http.tag.SecHelper;
import com.seltarel.light2345.main.bean.ReportExceptionData;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.JsonUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class BaseJsonCallback<T> extends com.lzy.okgo.callback.AbsCallback<T> {

    /**
     * Passed to ActivityNavigator.redirectToLogin for codes 210 and 211; it stays true unless the
     * boolean constructor sets it.
     */
    private boolean showError = true;
    /**
     * Captured in onStart so convertResponse can read the token header and reportError can read
     * the URL and headers; it stays null if onStart never received a request.
     */
    private Request request;
    /**
     * One report object per callback instance, filled in during convertResponse and reportError.
     */
    private ReportAbnormalInfo reportInfo;

    public BaseJsonCallback(boolean showError) {
        this.reportInfo = new ReportAbnormalInfo();
        this.showError = showError;
    }

    public BaseJsonCallback() {
        this.reportInfo = new ReportAbnormalInfo();
    }


    //连接error错误回调
    public abstract void onBaseError(int code, String message);

    //接口成功回调
    public abstract void onBaseSuccess(T t);


    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (request != null) {
            super.onStart(request);
            this.request = request;
            // The subclass hook runs after the request is stored, so it can rely on the request
            // field being set.
            onStart();

            Logger.t("JsonCallback").d("url: " + request.getUrl());
            Logger.t("JsonCallback").d("params: " + request.getParams().toString());


        }
    }

    /**
     * Called when the request starts; subclasses that override it call super.
     */
    public void onStart() {
    }

    //主要用于处理请求错误、异常等
    @Override
    public T convertResponse(Response response) throws ApiException, IOException {


        if (response == null) {
            Logger.t("JsonCallback").d("网络请求异常,response is null");
            throw new IllegalStateException("网络请求异常,response is null");
        }
        int code = response.code();

        // A non-200 status, like a null body, throws IllegalStateException, which onError maps to
        // code 205 and reports.
        if (code != 200) {
            Logger.t("JsonCallback").d("网络请求异常,code=" + code);
            throw new IllegalStateException("网络请求异常,code=" + code);
        }

        ResponseBody body = response.body();

        if (body == null) {
            Logger.t("JsonCallback").d("网络请求异常,body is null");
            throw new IllegalStateException("网络请求异常,body is null");
        }

        T data = null;
        // T is taken from the direct superclass's type argument, so a subclass declared as extends
        // BaseJsonCallback<Foo> parses into Foo; a raw subclass makes this cast throw
        // ClassCastException.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type != null) {
            // body.string() consumes the body, so the text is kept in rawString and reused for the
            // checks, the report and the decoding below.
            String rawString = body.string();
            Logger.t("JsonCallback").d("rawString:" + rawString);

            getReportInfo().setResponseRaw(rawString);

            // Server markers are checked before decoding. For example, "SYSERROR_xyz" becomes
            // ApiException 209 with detail "xyz", which onError may open as an error page.
            if (rawString != null && rawString.startsWith("SYSERROR_")) {
                String detail = rawString.substring("SYSERROR_".length());
                throw new ApiException(209, "系统异常", detail);
            } else if (TextUtils.equals("BADREQUEST", rawString)) {
                throw new ApiException(210, "您的登录信息已失效，请重新登录");
            } else if (TextUtils.equals("LOGOUT", rawString)) {
                throw new ApiException(211, "您的登录信息已失效，请重新登录");
            }

            //数据解密
            boolean isRequestHasToken = false;
            // The decode mode depends on whether the request carried a non-empty token header;
            // without a stored request it stays false.
            if (request != null) {
                com.lzy.okgo.model.HttpHeaders headers = request.getHeaders();
                if (headers != null) {
                    String token = headers.get("token");
                    if (!TextUtils.isEmpty(token)) {
                        isRequestHasToken = true;
                    }
                }
            }
            String response_json = SecHelper.decode(isRequestHasToken, rawString);
            Logger.t("JsonCallback").json(response_json);

            getReportInfo().setResponse(response_json);
            if (response.headers() != null) {
                getReportInfo().setResponseHeader(response.headers().toString());
            }

            // A null result is treated as failure in onSuccess and reaches onBaseError as code 207.
            data = JSONObject.parseObject(response_json, type);

        }

        return data;
    }

    /**
     * For example, 205 gives JSON_CALLBACK_ONERROR_205, which is used as the report tag.
     */
    private String errorCallbackTag(int error) {
        return "JSON_CALLBACK_ONERROR_" + error;
    }


    //系统异常数据中带有页面地址时，打开该页面
    private boolean openErrorPage(String rawString) {
        // Parses the SYSERROR_ detail as ReportExceptionData. If it holds a non-empty data url,
        // the method opens it in WebViewActivity with the SINGLE_TOP and CLEAR_TASK flags and
        // returns true; otherwise it returns false so onError falls back to onBaseError.
        if (!TextUtils.isEmpty(rawString)) {
            ReportExceptionData reportExceptionData = JsonUtils.parseObject(rawString, ReportExceptionData.class);
            if (reportExceptionData != null && reportExceptionData.getData() != null) {
                String url = reportExceptionData.getData().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.start(MyApplication.getInstance(), url, null, false, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        T data;
        // A null parsed body counts as failure: onError(null) then yields code 207.
        if (response != null && (data = response.body()) != null) {
            // Exceptions thrown by the subclass's success handler are logged here and do not
            // propagate out of onSuccess.
            try {
                onBaseSuccess(data);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.t("JsonCallback").e(e, "onBaseSuccess has error");
            }
        } else {
            onError(null);
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        String message;
        int code;
        if (response != null) {
            Throwable exception = response.getException();
            if (exception != null) {
                if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                    code = 201;
                    message = "网络不给力，请检查网络设置";
                } else if (exception instanceof SocketTimeoutException) {
                    code = 202;
                    message = "请求超时，请稍后重试";
                } else if (exception instanceof com.lzy.okgo.exception.HttpException) {
                    code = 203;
                    message = "Http请求异常，请稍后重试";
                } else if (exception instanceof com.lzy.okgo.exception.StorageException) {
                    code = 206;
                    message = "存储异常，请稍后重试";
                } else if (exception instanceof IllegalStateException) {
                    code = 205;
                    message = "响应异常，请稍后重试";

                    // Only the 205 branch and the 204 branch below file an abnormal-response
                    // report.
                    reportError(errorCallbackTag(code), "error", "OnError");
                } else if (exception instanceof JSONException) {
                    code = 204;
                    message = "数据解析异常，请稍后重试";

                    reportError(errorCallbackTag(code), "error", "OnError");
                } else if (exception instanceof ApiException) {
                    //这个是服务器返回的错误
                    ApiException apiException = (ApiException) exception;
                    // An ApiException thrown in convertResponse arrives here as the response's
                    // exception and keeps its own code and message, for example 210 or 211.
                    code = apiException.getCode();
                    message = exception.getMessage();

                    if (code == 209) {
                        // When the error page opens it replaces onBaseError; if the detail carries
                        // no URL, onBaseError receives 209 with its message.
                        if (openErrorPage(apiException.getDetail())) {
                            return;
                        }
                    } else if (code == 211 || code == 210) {

                        // For 210 and 211 the user is sent to login only if the has_login_success
                        // flag shows an earlier successful login; otherwise onBaseError gets the
                        // code.
                        boolean hasLoginSuccess = SpUtils.getBoolean("has_login_success", false);
                        if (hasLoginSuccess) {
                            ActivityNavigator.redirectToLogin(
                                    3, message, showError);
                            return;
                        }

                    }

                } else {
                    code = 208;//其他异常
                    message = "服务异常，请稍后重试";
                }
            } else {
                // A non-null response without an exception still maps to 208.
                code = 208;
                message = "服务异常，请稍后重试";
            }
        } else {
            // A null response, including the onError(null) call from onSuccess, maps to 207.
            code = 207;
            message = "响应错误，请稍后重试";
        }

        Logger.t("JsonCallback").d("网络请求onError,code=" + code + ",message:" + message);

        // This line is not reached after the early returns for an opened error page or a login
        // redirect.
        onBaseError(code, message);
    }

    public void reportError(String tag,
                            String type,
                            String remark) {
        // Does nothing while HttpConfig.enabled is false.
        if (!HttpConfig.enabled) return;
        getReportInfo().setTag(tag);
        getReportInfo().setType(type);
        getReportInfo().setRemark(remark);
        // Without a stored request, the report is sent without the URL and request headers.
        if (request != null) {
            getReportInfo().setUrl(request.getUrl());
            getReportInfo().setRequestHeader(JsonUtils.toJson(request.getHeaders()));
        }
        // The report is sent with a DefaultJsonCallback, which ignores the outcome.
        RequestApi.reportAbnormal(getReportInfo(), new DefaultJsonCallback<>());
    }

    public ReportAbnormalInfo getReportInfo() {
        return reportInfo;
    }

}
