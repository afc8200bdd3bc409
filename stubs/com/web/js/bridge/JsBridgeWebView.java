// Stand-in for the JS-bridge WebView (com.web.js.bridge): handlers registered by name on both sides, messages over a JavaScript interface.
package com.web.js.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page side, put into each page when it finishes loading, is {@code window.JsBridge} with
 * {@code registerHandler(name, function(data, respond))} and {@code callHandler(name, data, function(reply))};
 * it fires the document event "JsBridgeReady". Native code answers through {@link JsCallback}.
 */
public class JsBridgeWebView extends WebView {
    public static final String INTERFACE_NAME = "JsBridgeNative";

    private static final String BRIDGE_JS = "(function(){if(window.JsBridge)return;"
            + "var h={},c={},n=0;"
            + "window.JsBridge={registerHandler:function(name,fn){h[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_'+(++n);c[id]=cb;}"
            + INTERFACE_NAME + ".send(name,data==null?null:String(data),id);},"
            + "_response:function(id,data){var cb=c[id];delete c[id];if(cb)cb(data);},"
            + "_fromNative:function(name,data,id){var fn=h[name];if(!fn)return;"
            + "fn(data,function(r){if(id)" + INTERFACE_NAME + ".respond(id,r==null?null:String(r));});}};"
            + "document.dispatchEvent(new Event('JsBridgeReady'));})();";

    private final Map<String, JsBridgeHandler> handlers = new HashMap<>();
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextCallbackId;

    public JsBridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Native(), INTERFACE_NAME);
    }

    public void registerHandler(String name, JsBridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void unregisterHandler(String name) {
        handlers.remove(name);
    }

    /** Calls the page's handler of that name; its reply, if any, reaches the callback on the main thread. */
    public void callHandler(String name, String data, JsCallback callback) {
        String callbackId = "";
        if (callback != null) {
            callbackId = "java_" + (++nextCallbackId);
            callbacks.put(callbackId, callback);
        }
        evaluateJavascript("window.JsBridge&&window.JsBridge._fromNative(" + quote(name) + "," + quote(data) + ","
                + quote(callbackId) + ")", null);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private static String quote(String value) {
        return value == null ? "null" : JSONObject.quote(value);
    }

    /** The object the page side calls; its calls come on a background thread and are handed to the main thread. */
    public class Native {
        @JavascriptInterface
        public void send(String name, String data, String callbackId) {
            mainHandler.post(() -> {
                JsBridgeHandler handler = handlers.get(name);
                if (handler != null) {
                    handler.handle(data, reply -> {
                        if (callbackId != null && !callbackId.isEmpty()) {
                            evaluateJavascript("window.JsBridge._response(" + quote(callbackId) + "," + quote(reply) + ")", null);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(String callbackId, String data) {
            mainHandler.post(() -> {
                JsCallback callback = callbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallback(data);
                }
            });
        }
    }
}
