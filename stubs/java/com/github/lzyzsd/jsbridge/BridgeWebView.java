// Stand-in for com.github.lzyzsd.jsbridge.BridgeWebView (JsBridge, not served): a WebView keeping
// named handlers for messages from the page.
//
// Page -> app: the page calls receiveFromPage(handlerName, data) on the object this view adds as
// window.AndroidBridge (or, in script, JsBridge.callHandler(name, data, callback) from the script
// BridgeWebViewClient injects). The message reaches the handler registered under that name, or the
// default handler; the handler's reply is sent back to the page ({"responseId", "responseData"}).
// A name that is the callbackId of an earlier callHandler is the page's reply to it instead.
// App -> page: callHandler sends {"handlerName", "data", "callbackId"} to JsBridge._receive.
// Every message sent to the page is kept (getCallsToPage, getRepliesToPage), so a run where no
// script runs (Robolectric) can act as the page. Handlers always run on the main thread.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BridgeWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "AndroidBridge";

    /** Page side of the bridge: JsBridge.registerHandler / callHandler / _receive. */
    private static final String PAGE_SCRIPT = "(function(){if(window.JsBridge)return;var h={},c={};"
            + "function send(n,d){return " + JS_INTERFACE_NAME + ".receiveFromPage(n,d==null?null:String(d));}"
            + "window.JsBridge={registerHandler:function(n,f){h[n]=f;},"
            + "callHandler:function(n,d,f){var id=send(n,d);if(f)c[id]=f;},"
            + "_receive:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return;}"
            + "var r=function(d){if(m.callbackId)send(m.callbackId,d);};"
            + "if(h[m.handlerName])h[m.handlerName](m.data,r);else r(null);}};})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    private final List<PageMessage> mCallsToPage = Collections.synchronizedList(new ArrayList<PageMessage>());
    private final List<PageMessage> mRepliesToPage = Collections.synchronizedList(new ArrayList<PageMessage>());
    private final AtomicInteger mIds = new AtomicInteger();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Scripts held until the page has loaded; null once it has. */
    private List<String> mStartupScripts = new ArrayList<>();
    private BridgeHandler mDefaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JS_INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    /** Sends a message to the page's handler handlerName; its reply reaches callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String callbackId = null;
        if (callback != null) {
            callbackId = "app_cb_" + mIds.incrementAndGet();
            mResponseCallbacks.put(callbackId, callback);
        }
        mCallsToPage.add(new PageMessage(handlerName, data, callbackId));
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            message.put("callbackId", callbackId == null ? JSONObject.NULL : callbackId);
        } catch (JSONException ignored) {
        }
        sendToPage(message);
    }

    /**
     * The one entry for messages from the page. Returns the id the page's reply carries
     * (responseId). Runs the handler at once on the main thread, else posts it there.
     */
    @JavascriptInterface
    public String receiveFromPage(final String handlerName, final String data) {
        final String responseId = "page_cb_" + mIds.incrementAndGet();
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                CallBackFunction pageReply = mResponseCallbacks.remove(handlerName);
                if (pageReply != null) {
                    pageReply.onCallBack(data);
                    return;
                }
                BridgeHandler handler = mHandlers.get(handlerName);
                if (handler == null) {
                    handler = mDefaultHandler;
                }
                if (handler == null) {
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(final String reply) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            replyToPage(handlerName, responseId, reply);
                        } else {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    replyToPage(handlerName, responseId, reply);
                                }
                            });
                        }
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mMainHandler.post(deliver);
        }
        return responseId;
    }

    /** Messages sent to the page by callHandler, in order. */
    public List<PageMessage> getCallsToPage() {
        synchronized (mCallsToPage) {
            return new ArrayList<>(mCallsToPage);
        }
    }

    /** Replies of the app's handlers sent to the page, in order (callbackId = the responseId). */
    public List<PageMessage> getRepliesToPage() {
        synchronized (mRepliesToPage) {
            return new ArrayList<>(mRepliesToPage);
        }
    }

    private void replyToPage(String handlerName, String responseId, String reply) {
        mRepliesToPage.add(new PageMessage(handlerName, reply, responseId));
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", responseId);
            message.put("responseData", reply == null ? JSONObject.NULL : reply);
        } catch (JSONException ignored) {
        }
        sendToPage(message);
    }

    private void sendToPage(JSONObject message) {
        String script = "window.JsBridge&&JsBridge._receive(" + message + ");";
        if (mStartupScripts != null) {
            mStartupScripts.add(script);
        } else {
            evaluateJavascript(script, null);
        }
    }

    /** Called by BridgeWebViewClient when a page has loaded. */
    void onPageLoaded() {
        evaluateJavascript(PAGE_SCRIPT, null);
        List<String> held = mStartupScripts;
        mStartupScripts = null;
        if (held != null) {
            for (String script : held) {
                evaluateJavascript(script, null);
            }
        }
    }

    /** One message sent to the page. */
    public static class PageMessage {
        public final String handlerName;
        public final String data;
        public final String callbackId;

        PageMessage(String handlerName, String data, String callbackId) {
            this.handlerName = handlerName;
            this.data = data;
            this.callbackId = callbackId;
        }

        @Override
        public String toString() {
            return handlerName + "(" + data + ")" + (callbackId == null ? "" : " #" + callbackId);
        }
    }
}
