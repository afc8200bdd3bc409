// Stand-in for the JS-bridge WebView's reply type (com.web.js.bridge).
package com.web.js.bridge;

public interface JsCallback {
    void onCallback(String data);
}
