/*
 * Connects Glide to an OkHttp Call.Factory. Factory.build wraps its client in a loader, and the
 * loader returns a fresh OkHttpFetcher for each requested GlideUrl. The no-argument Factory uses
 * the application's HTTP client, fetched once and then shared.
 */
package com.welsalia.conductor.base.controllers.base;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 * A Glide {@link ModelLoader} that loads {@link GlideUrl}s through an OkHttp client.
 */
public class OkHttpGlideLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory client;

    /**
     * Creates a loader that fetches through the given client.
     *
     * @param client OK HTTP Client
     */
    public OkHttpGlideLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new OkHttpFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Volatile so that the double-checked lazy initialisation in getSharedClient publishes the
         * client across threads.
         */
        private static volatile Call.Factory sharedClient;
        private Call.Factory client;

        public Factory() {
            this(getSharedClient());
        }

        public Factory(Call.Factory client) {
            this.client = client;
        }

        private static Call.Factory getSharedClient() {
            // Only the first call takes the lock and asks BaseApp for its client; later calls
            // return the cached one.
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        sharedClient = BaseApp.getInstance().getHttpClient();
                    }
                }
            }
            return sharedClient;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new OkHttpGlideLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
