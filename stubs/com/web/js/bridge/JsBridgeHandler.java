// Stand-in for the JS-bridge WebView's handler type (com.web.js.bridge): native code the page calls by name.
package com.web.js.bridge;

public interface JsBridgeHandler {
    void handle(String data, JsCallback callback);
}
