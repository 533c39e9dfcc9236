/*
 * Holds one process-wide IWXAPI: init stores the context, creates the API through WXAPIFactory and
 * registers the app id, then getWeChatApi hands it out, so init must run first.
 */
package com.jalratra.core.utils.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatRegisterUtil {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static IWXAPI api;
    private static Context context;

    private WeChatRegisterUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Calling init again replaces the stored context and creates and registers a new API instance.
     */
    public static void init(Context context) {
        WeChatRegisterUtil.context = context;
        regToWx();
    }

    private static void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, null);
        //将应用的appId注册到微信
        api.registerApp(APP_ID);
    }

    public static IWXAPI getWeChatApi() {
        if (api == null) {
            throw new NullPointerException("u don't register,do check again");
        }
        return api;
    }
}
