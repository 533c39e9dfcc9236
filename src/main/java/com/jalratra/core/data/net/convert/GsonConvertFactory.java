/*
 * Both directions use the same Gson instance, which create() builds with default settings. For a
 * reply, responseBodyConverter picks the Gson adapter for the declared return type and hands it to
 * GsonResponseBodyConverter. For a body, requestBodyConverter wraps the adapter for the parameter
 * type and serialises the value to UTF-8 JSON. Neither method refuses a type, so this factory
 * claims every body and reply type Retrofit offers it.
 */
package com.jalratra.core.data.net.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory of the Rx calls. Replies are parsed by GsonResponseBodyConverter, which lets
 * only status NO_ERROR through; @Body request objects are written as JSON.
 */
public final class GsonConvertFactory extends Converter.Factory {
    /**
     * The content type sent with every request body, so the server parses the body as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private GsonConvertFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * The only way to build the factory. It uses a plain Gson, so null fields are left out of
     * request bodies and unknown reply keys are ignored.
     */
    public static GsonConvertFactory create() {
        return new GsonConvertFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is chosen from the full generic type, so a model's nested classes and lists
        // are parsed too.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // With default Gson, an unset field is omitted. An OrderDetailRequest whose id was never
        // set is sent as {}, and a NullRequest is always {}.
        return new JsonRequestBodyConverter<>(gson.getAdapter(TypeToken.get(type)));
    }

    /**
     * Writes a request object as a UTF-8 JSON body.
     */
    private static final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final TypeAdapter<T> adapter;

        JsonRequestBodyConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) {
            // The whole object is serialised in memory to one JSON string before the body is
            // built.
            return RequestBody.create(JSON, adapter.toJson(value));
        }
    }
}
