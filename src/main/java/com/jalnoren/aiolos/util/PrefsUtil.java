/*
 * Wraps one private preferences file with a fixed name. Each getter returns the given default when
 * the key is absent. Each putter uses apply, which updates memory at once and writes to disk in
 * the background, so a read right after a put in the same process sees the new value.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class PrefsUtil {

    /** Key of the stored start type (see {@link AppUtil#getStartType(Context)}). */
    public static String startTypeKey = "aiolos_start_type";

    private static final String NAME = "aiolos_prefs";

    private PrefsUtil() {
    }

    /**
     * Looked up on every call. The platform keeps one instance per file name, so all helpers share
     * the same data.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
