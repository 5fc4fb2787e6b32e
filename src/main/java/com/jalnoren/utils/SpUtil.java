/*
 * Wraps one private SharedPreferences file named "jalnoren", looked up through App on every call.
 * Getters fall back to the caller's default, and each setter saves a single-key edit with apply.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * The app's key-value store: one SharedPreferences file shared by every module.
 */
public class SpUtil {

    public static final String FILE_NAME = "jalnoren";

    /**
     * Looked up on each call, so this class holds no state of its own; App must be set up before
     * any method is used.
     */
    private static SharedPreferences sp() {
        return App.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value but a crash before the write may lose it.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /** Removes every given key in one edit. */
    public static void removeKeys(String... keys) {
        SharedPreferences.Editor editor = sp().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
