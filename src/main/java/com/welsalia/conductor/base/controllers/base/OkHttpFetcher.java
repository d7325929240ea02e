/*
 * Glide data fetcher that downloads an image URL with OkHttp. loadData builds a GET request
 * carrying the GlideUrl's headers, runs it synchronously and returns a stream over the body. Glide
 * then calls cleanup to close the stream and body, and may call cancel from another thread to
 * abort the running call.
 */
package com.welsalia.conductor.base.controllers.base;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher<InputStream> {
    private final GlideUrl glideUrl;
    private final Call.Factory callFactory;
    private ResponseBody responseBody;
    private InputStream stream;
    /**
     * Volatile because cancel may read it from a thread other than the one running loadStream.
     */
    private volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return loadStream(priority);
    }

    public InputStream loadStream(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        call = callFactory.newCall(request);

        Response response = call.execute();
        // Stored before the status check, so cleanup can still close the body when a non-2xx
        // response throws below.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        // Wraps the body stream together with the declared length, which OkHttp reports as -1 when
        // it is unknown.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        // Glide uses the URL's cache key to identify this data.
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
        // Reads the field once, so a concurrent assignment cannot change it between the null check
        // and cancel.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }
}
