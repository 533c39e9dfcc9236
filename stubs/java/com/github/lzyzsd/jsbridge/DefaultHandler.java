// Stand-in for com.github.lzyzsd.jsbridge.DefaultHandler (JsBridge, not served):
// takes page messages no registered handler is named for, and answers with no data, so the page's
// callback still learns that nothing handled it.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(null);
        }
    }
}
