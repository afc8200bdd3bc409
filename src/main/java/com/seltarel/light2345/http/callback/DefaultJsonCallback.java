/*
 * No-op callback for requests whose success or failure needs no handling.
 */
package com.seltarel.light2345.http.callback;

public class DefaultJsonCallback<T> extends BaseJsonCallback<T> {
    @Override
    public void onBaseError(int code, String message) {
    }

    @Override
    public void onBaseSuccess(T t) {
    }
}
