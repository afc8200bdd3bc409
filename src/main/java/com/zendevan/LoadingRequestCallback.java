/*
 * Request callback that ties a loading overlay to one request. onStart shows the overlay through
 * UiHelper, and success, error reply, failure, cancel and finish each dismiss it, except that a
 * success leaves it up when keepLoading is true. Replies arrive untyped through deliverSuccess and
 * deliverFailure, are cast to BaseResponse, and are passed to the parent's onSuccess or onResult.
 * Failures also show a short toast chosen by the exception type.
 */
package com.zendevan;

import okhttp3.Request;

import android.app.Activity;
import android.content.res.Resources;

import com.zendevan.login.net.CookieSessionParser;
import com.zendevan.request.model.BaseResponse;
import com.zendevan.util.ToastUtils;

import java.io.IOException;

/**
 * 带加载Loading的网络请求回调封装类
 */
public class LoadingRequestCallback extends CookieSessionParser {
	
	private String loadingMessage;
	/**
	 * Affects only onDataLoaded; onFinish still dismisses the overlay.
	 */
	private boolean keepLoading = false;
	private Activity activity;

    public LoadingRequestCallback(Activity activity, String loadingMessage) {
        this.activity = activity;
        this.loadingMessage = loadingMessage;
    }

    public LoadingRequestCallback(Activity activity, String loadingMessage, boolean keepLoading) {
        this.activity = activity;
        this.loadingMessage = loadingMessage;
        this.keepLoading = keepLoading;
    }


    @Override
    public void onFinish() {
        super.onFinish();
        // Drops the callback's reference to the activity.
        activity = null;
        UiHelper.dismissLoading();
    }


    @Override
    public void onStart(Request request) {
        super.onStart(request);
        // With a null activity nothing is shown, because UiHelper.showLoading returns early.
        UiHelper.showLoading(activity, loadingMessage);
    }

    /**
	 * 数据加载完毕
	 * 
	 * @param result
	 */
	public void onDataLoaded(BaseResponse result) {
		super.onSuccess(result);
		if(!keepLoading) {
			UiHelper.dismissLoading();
		}
	}

    @Override
    public void onCancel() {
        super.onCancel();
        UiHelper.dismissLoading();
    }

    /**
     * 加载失败
     *
     * @param exception
     */
    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
        Resources resources;
        int messageId;
        // An IOException maps to the network message; anything else maps to the general request
        // message.
        if (exception instanceof IOException) {
            resources = activity.getResources();
            messageId = R.string.network_exception;
        } else {
            resources = activity.getResources();
            messageId = R.string.request_exception;
        }
        ToastUtils.showShort(resources.getText(messageId).toString());
        UiHelper.dismissLoading();
    }

    @Override
    public void deliverFailure(Object any) {
        // The argument must be a BaseResponse or null; any other type throws ClassCastException.
        BaseResponse baseResponse = (BaseResponse) any;
        // Subclasses override handleErrorResponse; an override must call super to keep the parent
        // handling and the dismiss.
        handleErrorResponse(baseResponse);
    }

    @Override
    public void deliverSuccess(Object any) {
        onDataLoaded((BaseResponse) any);
    }

    /**
     * A reply whose code is not 200.
     *
     * @param response
     */
    public void handleErrorResponse(BaseResponse response) {
        // Passes the error reply to the parent's onResult before dismissing the overlay.
        super.onResult(response);
        UiHelper.dismissLoading();
    }
}
