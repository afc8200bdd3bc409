/*
 * Holds the session cookie shared with LoginPresenter and turns a cookie into user info through a
 * refresh request. sessionId changes only through extractSession, which the callbacks here and in
 * LoginPresenter call. requestSession enqueues SessionCallback, which holds the listener and the
 * fetcher weakly, parses the returned data into UserInfo and reports to the listener.
 */
package com.zendevan.login;

import android.text.TextUtils;
import android.util.Log;

import com.zendevan.request.UserRequests;
import com.zendevan.core.api.Request;
import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.request.model.UserInfo;

import java.lang.ref.WeakReference;

public class SessionFetcher {

    public LoginListener listener;
    public String sessionId;

    public SessionFetcher(LoginListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the whole cookie string, not just the ID, and only when it contains PHPSESSID; null or
     * any other value leaves the previous sessionId. Example: "PHPSESSID=ab; path=/" is stored as
     * it is.
     */
    protected void extractSession(String cookie) {
        if (cookie != null && cookie.contains("PHPSESSID")) {
            this.sessionId = cookie;
        }
    }


    /**
     * The cookie is also kept as SessionCallback's key and handed back to the listener as oldKey.
     */
    public void requestSession(String cookie) {
        Request request = UserRequests.getInstance().buildRefreshRequest(cookie);
        if (request == null) {
            return;
        }
        request.enqueue(new SessionCallback(this, listener, cookie));
    }

    public static class SessionCallback extends CookieSessionParser {


        private WeakReference<LoginListener> listenerRef;

        private WeakReference<SessionFetcher> sessionRef;

        private String key;

        public SessionCallback(SessionFetcher session, LoginListener listener, String key) {
            this.listenerRef = new WeakReference<>(listener);
            this.sessionRef = new WeakReference<>(session);
            this.key = key;
        }

        @Override
        public void onStart(okhttp3.Request request) {
            super.onStart(request);
        }


        public void onSuccess(BaseResponse body) {
            super.onSuccess(body);
            LoginListener listener = listenerRef.get();
            // Empty data produces no listener call at all, whatever the code. Otherwise the
            // response cookie updates sessionId first, and a null parse still yields an empty
            // UserInfo carrying the server's code and message.
            if (listener != null && body != null && !TextUtils.isEmpty(body.data)) {
                SessionFetcher session = sessionRef.get();
                if (session != null) {
                    session.extractSession(body.setCookie);
                }
                try {
                    UserInfo info = UserInfo.parse(body.data);
                    if (info == null) {
                        info = new UserInfo();
                    }
                    info.code = body.code;
                    info.msg = body.msg;

                    listener.onSuccess(info, key);
                } catch (Exception e) {
                    // Exceptions from parsing or from the listener itself are reported as a 500
                    // failure.
                    onFailure(e);
                }

            }
            // Logged for every success delivery, including ones never reported to the listener.
            Log.e("Duke","UserInfo:"+(body==null?"response == null":body.code));
        }

        public void onFailure(Exception t) {
            super.onFailure(t);
            LoginListener listener = listenerRef.get();
            if (listener != null) {
                listener.onFailure(500, "网络错误");
            }
        }


        /**
         * deliverFailure goes to the typed onResult, which reports the body through
         * listener.onFailure. deliverSuccess goes to the typed onSuccess.
         */
        @Override
        public void deliverFailure(Object object) {
            onResult((BaseResponse) object);
        }

        public void onResult(BaseResponse body) {
            super.onResult(body);
            LoginListener listener = listenerRef.get();
            if (listener != null && body != null) {
                listener.onFailure(body.code, body.msg);
            }


        }

        @Override
        public void deliverSuccess(Object response) {
            onSuccess((BaseResponse) response);
        }
    }

}
