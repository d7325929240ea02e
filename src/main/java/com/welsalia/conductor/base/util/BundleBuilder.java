/*
 * Fills a caller-supplied Bundle through chained calls. Each put writes straight into that one
 * Bundle and returns the builder, and build() returns the same Bundle instance, so the caller's
 * Bundle already changes as each put runs.
 */
package com.welsalia.conductor.base.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 链式构造 Bundle
 */
public class BundleBuilder {

    private final Bundle bundle;

    /**
     * The bundle must not be null, because every later call writes into it.
     */
    public BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public BundleBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder put(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder put(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder put(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * Overloads are picked by the argument's static type. A String goes to put(String, String)
     * even though it is Serializable, while an ArrayList of Parcelables lands here rather than in
     * putParcelableArrayList.
     */
    public BundleBuilder put(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
