/*
 * Fetches an image with a GET and shows it in an ImageView, falling back to an error drawable
 * resource. Unlike the base execute, it enqueues the call on the shared OkHttp client itself and
 * decodes the body stream on the callback thread. Each change to the view is posted through the
 * manager's Handler, and the ResponseCallback built from the parser is then given the outcome.
 */
package com.zendevan.core.api;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zendevan.login.net.ResponseCallback;
import com.zendevan.login.net.ResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 图片请求
 */

public class ImageRequest extends GetRequest {


    private ImageView imageView;

    private int errorResId;

    public ImageRequest(String url, String tag, Map<String, String> params, Map<String, String> headers,
                        ImageView imageView, int errorResId) {
        super(url, tag, params, headers);

        this.imageView = imageView;
        this.errorResId = errorResId;
    }



    @Override
    public void execute(final ResponseParser parser) {
        final ResponseCallback callback = new ResponseCallback(parser);
        prepare();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showErrorImage();
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                try {
                    is = response.body().byteStream();
                    // A null bitmap means the bytes could not be decoded, and it is sent down the
                    // failure path below.
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap == null) {
                        throw new IllegalStateException("not an image");
                    }
                    // The ImageView is touched only inside posted runnables, because this callback
                    // runs off the Handler's thread.
                    manager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    callback.onResponse(call, response);
                } catch (RuntimeException e) {
                    showErrorImage();
                    callback.onFailure(call, new IOException(e));
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                        }
                    }
                }
            }
        });


    }

    /**
     * 通过Handler显示错误图片
     */
    private void showErrorImage() {
        manager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(errorResId);
            }
        });
    }

}
