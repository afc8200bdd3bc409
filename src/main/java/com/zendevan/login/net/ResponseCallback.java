package com.zendevan.login.net;

import a.ac;
import a.e;
import a.f;

import com.zendevan.core.LoginManager;
import com.zendevan.request.model.BaseResponse;

import java.io.IOException;

public class ResponseCallback implements f {
    public ResponseParser callback;

    private ResponseCallback() {
    }

    public ResponseCallback(ResponseParser parser) {
        callback = parser;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void a(e call, ac response) {
        // Values of response.b() from 400 to 599 inclusive skip parse and fail with the response
        // text as the message. If reading that text throws, only the stack trace is printed and no
        // callback is posted.
        if (response.b() >= 400 && response.b() <= 599) {
            try {
                LoginManager.getInstance().notifyFailure(new RuntimeException(response.f().e()), callback);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            Object res = callback.parse(response);
            // A BaseResponse with code 200 goes to onResult, and any other code goes to onSuccess.
            // Other results, including null, always go to onResult.
            if (res instanceof BaseResponse) {
                BaseResponse baseResponse = (BaseResponse) res;
                if (baseResponse.code == 200) {
                    LoginManager.getInstance().notifyResult(res, callback);
                } else {
                    LoginManager.getInstance().notifySuccess(baseResponse, callback);
                }
            } else {
                LoginManager.getInstance().notifyResult(res, callback);
            }
        } catch (Exception e) {
            LoginManager.getInstance().notifyFailure(e, callback);
        }
    }


    @Override
    public void a(e call, IOException e) {
        LoginManager.getInstance().notifyFailure(e, callback);
    }
}
