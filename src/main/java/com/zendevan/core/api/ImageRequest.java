package com.zendevan.core.api;

import a.ac;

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
        client.a(request).a(new a.f() {
            @Override
            public void a(a.e call, IOException e) {
                showErrorImage();
                callback.a(call, e);
            }

            @Override
            public void a(a.e call, ac response) {
                InputStream is = null;
                try {
                    is = response.f().c();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    manager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    callback.a(call, response);
                } catch (IOException e) {
                    showErrorImage();
                    callback.a(call, e);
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
