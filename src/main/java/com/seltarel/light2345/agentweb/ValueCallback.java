/*
 * Single-method callback that receives one result of type T.
 */
package com.seltarel.light2345.agentweb;

public interface ValueCallback<T> {
    void onResult(T value);
}
