// Stand-in for com.github.lzyzsd.jsbridge.BridgeWebViewClient (JsBridge, not served):
// a WebViewClient that, once a page has loaded, gives it the bridge's script and the messages
// BridgeWebView held for it meanwhile.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mWebView != null) {
            mWebView.onPageLoaded();
        }
    }
}
