/*
 * Provides static read/write helpers over one private SharedPreferences file, fetched through
 * BaseApp on every call. The typed put overloads write with apply(), so the disk write happens in
 * the background. Getters fall back to "", 0, 0L or false when a key is absent. Objects go through
 * Gson: putObject stores the JSON under the key and the class name under the key plus "#type", and
 * getObject needs both entries to rebuild the object.
 */
package com.welsalia.conductor.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welsalia.conductor.base.controllers.base.BaseApp;

/**
 * 应用的 SharedPreferences 读写
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "welsalia_prefs";
    private static final String TYPE_SUFFIX = "#type";

    private static SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * 按值的实际类型保存
     */
    public static void put(String key, Object value) {
        // Boxed numbers and booleans keep their type, so Integer 5 is read back with getInt.
        // Anything else, such as a Double 1.5, is stored as its toString() text "1.5" and is read
        // with getString.
        if (value instanceof Integer) {
            put(key, ((Integer) value).intValue());
        } else if (value instanceof Long) {
            put(key, ((Long) value).longValue());
        } else if (value instanceof Boolean) {
            put(key, ((Boolean) value).booleanValue());
        } else {
            put(key, value == null ? null : value.toString());
        }
    }

    /**
     * 没有值时返回 ""
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        // The companion "#type" entry is removed as well, so a key written by putObject leaves
        // nothing behind.
        prefs().edit().remove(key).remove(key + TYPE_SUFFIX).apply();
    }

    /**
     * 对象以JSON保存，同时记下类名
     */
    public static void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        prefs().edit()
                .putString(key, new Gson().toJson(value))
                .putString(key + TYPE_SUFFIX, value.getClass().getName())
                .apply();
    }

    public static Object getObject(String key) {
        String json = prefs().getString(key, null);
        String type = prefs().getString(key + TYPE_SUFFIX, null);
        // Keys written by the plain put overloads have no "#type" entry, so this returns null for
        // them.
        if (json == null || type == null) {
            return null;
        }
        try {
            // The stored class name must still resolve when the value is read; if the class has
            // been renamed, the result is null.
            return new Gson().fromJson(json, Class.forName(type));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
