package com.zendevan.login.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.zendevan.core.LoginManager;
import com.zendevan.request.model.BaseResponse;

import java.io.IOException;

public class ResponseCallback implements Callback {
    public ResponseParser callback;

    private ResponseCallback() {
    }

    public ResponseCallback(ResponseParser parser) {
        callback = parser;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) {
        // Values of response.code() from 400 to 599 inclusive skip parse and fail with the response
        // text as the message. If reading that text throws, the read error is posted as the failure.
        if (response.code() >= 400 && response.code() <= 599) {
            try {
                LoginManager.getInstance().notifyFailure(new RuntimeException(response.body().string()), callback);
            } catch (IOException e) {
                e.printStackTrace();
                LoginManager.getInstance().notifyFailure(e, callback);
            }
            return;
        }
        try {
            Object res = callback.parse(response);
            // A BaseResponse with code 200 goes to deliverSuccess (notifySuccess), and any other
            // code goes to deliverFailure (notifyFailureResponse). Other results, including null,
            // always go to deliverSuccess.
            if (res instanceof BaseResponse) {
                BaseResponse baseResponse = (BaseResponse) res;
                if (baseResponse.code == 200) {
                    LoginManager.getInstance().notifySuccess(res, callback);
                } else {
                    LoginManager.getInstance().notifyFailureResponse(baseResponse, callback);
                }
            } else {
                LoginManager.getInstance().notifySuccess(res, callback);
            }
        } catch (Exception e) {
            LoginManager.getInstance().notifyFailure(e, callback);
        }
    }


    @Override
    public void onFailure(Call call, IOException e) {
        LoginManager.getInstance().notifyFailure(e, callback);
    }
}
