/*
 * Adds one fixed set of headers to every outgoing OkHttp request. The Builder collects name/value
 * pairs into a single map, and intercept copies each pair onto a rebuilt request before passing it
 * down the chain.
 */
package com.welsalia.conductor.base.controllers.base;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上公共请求头
 */
public class HeaderInterceptor implements Interceptor {

    private final Map<String, String> headers;

    private HeaderInterceptor(Map<String, String> headers) {
        // The interceptor keeps the builder's own map, so headers added to the same Builder after
        // build() also reach it.
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header() replaces any value the request already has under that name instead of
            // adding a second one.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {

        private final Map<String, String> headers = new HashMap<>();

        public Builder addHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public HeaderInterceptor build() {
            return new HeaderInterceptor(headers);
        }
    }
}
