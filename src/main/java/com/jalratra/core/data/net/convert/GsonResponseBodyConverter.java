/*
 * Turns a response body into a model only when its status is 200 and throws otherwise. Status 302
 * or 402 raises TokenInvalidException, and any other status raises CommonException carrying the
 * server message. The body text is read once, then parsed with the same adapter, first to check
 * the status and again to build the returned object.
 */
package com.jalratra.core.data.net.convert;

import com.google.gson.TypeAdapter;
import com.jalratra.core.data.model.NewCommonResponse;
import com.jalratra.core.data.net.api.ErrorCode;
import com.jalratra.core.data.net.exception.CommonException;
import com.jalratra.core.data.net.exception.CommonResultJsonException;
import com.jalratra.core.data.net.exception.TokenInvalidException;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, Object> {
    private final TypeAdapter<T> adapter;
    /**
     * Status codes for which the raw JSON would be thrown as CommonResultJsonException; the array
     * starts empty.
     */
    private String[] mRetCodes = {};

    /**
     * The constructor is package-private, so only code in this package can create the converter.
     */
    GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override public Object convert(ResponseBody value) throws IOException {
        try {
            // string() reads the whole body once, so the text is kept here for both parses and for
            // the exception payload.
            String result = value.string();

            // 检验返回值合法性
            NewCommonResponse commonResponse = (NewCommonResponse) adapter.fromJson(new StringReader(result));

            int code = commonResponse.getStatus();
            String msg = commonResponse.getMessage();

            if(ErrorCode.NO_ERROR == code) {
                return adapter.fromJson(new StringReader(result));
            }else {
                if(ErrorCode.PLEASE_LOGIN == code) {
                    throw new TokenInvalidException(msg);
                }else if(ErrorCode.FORCE_LOGOUT == code) {
                    throw new TokenInvalidException(msg);
                }else {
                    // 判断不包含在内的错误码
                    for(String retCode : mRetCodes) {
                        // 如果是不包含在内的错误码则将json数据抛出
                        if(retCode.equals(code)) {
                            throw new CommonResultJsonException(result);
                        }
                    }
                    throw new CommonException(msg);
                }
            }
        } finally {
            // Closes the body on every path, including each thrown exception.
            value.close();
        }
    }
}
