// Stand-in for com.github.lzyzsd.jsbridge.CallBackFunction (JsBridge, not served):
// carries a reply (to the page, or from the page for BridgeWebView.callHandler).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
