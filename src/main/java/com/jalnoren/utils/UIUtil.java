package com.jalnoren.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalnoren.app.App;

import java.util.Locale;
import java.util.UUID;

/**
 * UI helpers: the main-thread handler, display units, the device language and the device id.
 */
public class UIUtil {

    private static final String KEY_DSN = "UIUTIL_DSN";
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Posts the task to the main thread's queue, whichever thread calls. */
    public static void postTaskSafely(Runnable task) {
        getHandler().post(task);
    }

    /** Runs the task at once on the main thread, or posts it there from any other thread. */
    public static void runOnUiThread(Runnable task) {
        if (isRunInMainThread()) {
            task.run();
        } else {
            getHandler().post(task);
        }
    }

    /** dp to pixels by the display density, rounded. */
    public static int dip2Px(int dip) {
        float density = App.get().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static String getString(int resId) {
        return App.get().getResources().getString(resId);
    }

    /** The device's language code in lower case, e.g. "en", "fr", "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
    }

    /**
     * The language as the ad and token services number it: 1 simplified Chinese, 2 traditional
     * Chinese, 3 English, 4 Japanese, 5 Korean, 6 French, 7 German, 8 Spanish, 9 Portuguese,
     * 10 Russian, 11 Italian, 12 Arabic, 13 Thai, 14 Indonesian, 15 Vietnamese, 16 Turkish;
     * any other language counts as English (3).
     */
    public static int getLanguageInt() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        switch (language) {
            case "zh":
                String country = locale.getCountry().toUpperCase(Locale.ROOT);
                if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                        || "Hant".equalsIgnoreCase(locale.getScript())) {
                    return 2;
                }
                return 1;
            case "en":
                return 3;
            case "ja":
                return 4;
            case "ko":
                return 5;
            case "fr":
                return 6;
            case "de":
                return 7;
            case "es":
                return 8;
            case "pt":
                return 9;
            case "ru":
                return 10;
            case "it":
                return 11;
            case "ar":
                return 12;
            case "th":
                return 13;
            case "in":
            case "id":
                return 14;
            case "vi":
                return 15;
            case "tr":
                return 16;
            default:
                return 3;
        }
    }

    /**
     * The device id: Settings.Secure ANDROID_ID; when the system gives none, an id made once and
     * kept in the preferences.
     */
    public static String getDsn() {
        String id = Settings.Secure.getString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SpUtil.getString(KEY_DSN, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SpUtil.putString(KEY_DSN, id);
        }
        return id;
    }

    public static void drawWithDrawable(ImageView view, Drawable drawable) {
        if (view != null && drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void drawWithDrawable(ImageView view, Bitmap bitmap) {
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
