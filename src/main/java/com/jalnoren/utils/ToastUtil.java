/*
 * Shows toasts through UIUtil.runOnUiThread, which runs them at once on the main thread or posts
 * them there from any other thread.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Toasts, always shown on the main thread.
 */
public class ToastUtil {

    public static void toastShort(final String msg) {
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final Context context, final int resId, final int duration) {
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null context falls back to the application context held by App.
                Toast.makeText(context != null ? context : App.get(), resId, duration).show();
            }
        });
    }
}
