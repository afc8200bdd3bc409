/*
 * Runs login-related HTTP requests asynchronously through one shared OkHttpClient and hands every
 * outcome back on the main thread. execute calls onStart on the caller's thread, then enqueues the
 * call with a ResponseCallback that wraps the parser. That callback later calls the notify
 * methods, which post onFailure, deliverSuccess or deliverFailure, each followed by onFinish, to a
 * Handler on the main looper. One lazily created instance serves the process, and setTimeout
 * replaces its client for later requests.
 */
package com.zendevan.core;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.os.Handler;
import android.os.Looper;

import com.zendevan.login.net.ResponseCallback;
import com.zendevan.login.net.ResponseParser;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LoginManager {

    /**
     * Kept so that setTimeout can rebuild the client; timeouts set on this builder carry into
     * every later build.
     */
    private OkHttpClient.Builder builder;
    private OkHttpClient client;
    private Handler handler;
    private static LoginManager instance;
    private Call currentCall;
    /**
     * Guards only the creation of instance in getInstance.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    private LoginManager() {
        builder = new OkHttpClient.Builder();
        client = builder.build();
        handler = new Handler(Looper.getMainLooper());
    }

    public static LoginManager getInstance() {
        try {
            lock.lock();
            if (null == instance) {
                instance = new LoginManager();
            }
        } finally {
            lock.unlock();
        }
        return instance;
    }

    public void execute(Request request, ResponseParser callback) {
        if (null == callback) {
            // NOOP keeps the later callbacks non-null, and its parse closes the response.
            callback = ResponseParser.NOOP;
        }
        callback.onStart(request);
        // Only the latest call is kept; each execute overwrites it, so getCall returns the most
        // recent one.
        currentCall = client.newCall(request);
        try {
            // an already executed call cannot be enqueued again, so a new one is created
            if (currentCall.isExecuted()) {
                client.newCall(request).enqueue(new ResponseCallback(callback));
            } else {
                currentCall.enqueue(new ResponseCallback(callback));
            }
        } catch (final Exception e) {
            // A synchronous enqueue failure is posted like an asynchronous one: onFailure, then
            // onFinish, on the main thread.
            notifyFailure(e, callback);
        }
    }


    public void notifyCancel(final ResponseParser callback) {
        if(callback == null){
            return;
        }
        // Unlike the other notify methods, onCancel is not followed by onFinish.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }

    public void notifyFailure(final Exception e, final ResponseParser callback) {
        if(callback == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
                callback.onFinish();
            }
        });
    }

    public void notifyFailureResponse(final Object t, final ResponseParser callback) {
        if(callback == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.deliverFailure(t);
                callback.onFinish();
            }
        });
    }

    /**
     * Rebuilds the client, so only requests created afterwards use the new timeouts.
     */
    public void setTimeout(long timeout, TimeUnit unit) {
        // Sets all three timeouts to one value; for example, setTimeout(10, TimeUnit.SECONDS)
        // gives the connect, read and write timeouts 10 seconds each.
        client = builder.connectTimeout(timeout, unit).readTimeout(timeout, unit)
                .writeTimeout(timeout, unit).build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void notifySuccess(final Object result, final ResponseParser callback) {
        if(callback == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.deliverSuccess(result);
                callback.onFinish();
            }
        });
    }

    public OkHttpClient.Builder getBuilder() {
        return builder;
    }

    public Call getCall() {
        return currentCall;
    }

    public Handler getHandler() {
        return handler;
    }
}
