/*
 * Turns a Retrofit request parameter into a request body by sending its toString() text with a
 * UTF-8 application/json media type.
 */
package com.welsalia.conductor.base.controllers.base;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 装换的是请求体，把传入参数的toString()作为JSON请求体
 * @param <T>
 */

final class JsonRequestBodyConverter<T>  implements Converter<T, RequestBody> {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");



    @Override
    public RequestBody convert(T value) throws IOException {
        return  toRequestBody(value);
    }


    public RequestBody toRequestBody(T value) throws IOException {
        // value must be non-null, since toString is called on it directly.
        return RequestBody.create(JSON_MEDIA_TYPE, value.toString());
    }


}
