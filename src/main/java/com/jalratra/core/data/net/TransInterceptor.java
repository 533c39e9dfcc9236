/*
 * OkHttp interceptor installed on the client that RetrofitManager builds, so requests from both of
 * its Retrofit instances pass through intercept. intercept hands each request on to the chain
 * unchanged and returns the chain's response.
 */
package com.jalratra.core.data.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalratra.core.data.net.api.ApiManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.EncryptUtils;
import com.jalratra.core.utils.Utils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Des: 拦截器
 */
public class TransInterceptor implements Interceptor {

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Package-private, so only code in this package, such as RetrofitManager, can create it.
     */
    TransInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();

        // No header or body is changed; the request goes on exactly as Retrofit built it.
        return chain.proceed(originalRequest);
    }

    private Request transRequest(Request original) {
        Request request = original.newBuilder()
                .build();

        RequestBody requestBody = request.body();
        String requestUrl = request.url().toString();
        MediaType mediaType = null;
        if (requestBody != null) {
            mediaType = requestBody.contentType();
        }

        /*
         * 请求 body
         */
        String httpBody = bodyToString(request);

        SortedMap<String, Object> httpBodyMap = mGson.fromJson(httpBody, new TypeToken<TreeMap<String, Object>>() {}.getType());

        if(ApiManager.isNeedToken(requestUrl)){
            httpBodyMap.put("token", UserPreferences.getInstance(Utils.getContext()).getToken());
        }

        RequestBody newRequestBody = RequestBody.create(mediaType, mGson.toJson(httpBodyMap));

        return original.newBuilder()
                .post(newRequestBody)
                .build();
    }


    private String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            if (copy.body() != null) {
                copy.body().writeTo(buffer);
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "something error when show requestBody.";
        }
    }

    // 按key排序拼接非空参数，末尾追加签名密钥后取MD5
    private static String createSign(SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        Set set = parameters.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v)) {
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key=" + "YOUR_SIGN_KEY");
        return EncryptUtils.encryptMD52String(sb.toString().getBytes());
    }
}
