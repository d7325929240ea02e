/*
 * Glide module that registers OkHttpGlideLoader.Factory as the model loader for GlideUrl to
 * InputStream loads; applyOptions leaves every builder default unchanged.
 */
package com.welsalia.conductor.base.controllers.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class OkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(GlideUrl.class, InputStream.class, new OkHttpGlideLoader.Factory());
    }
}
