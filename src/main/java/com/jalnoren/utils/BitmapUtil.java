/*
 * The one-argument asset method uses App.get() as its context, and each method checks its input
 * before handing off to a single BitmapFactory decoder.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jalnoren.app.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from assets, files and resources; null when there is nothing to decode.
 */
public class BitmapUtil {

    public static Bitmap getBitmapFromAssets(String path) {
        return getBitmapFromAssets(App.get(), path);
    }

    public static Bitmap getBitmapFromAssets(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            // decodeStream itself returns null when the asset is not a decodable image, so a
            // present asset can still give null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing or unreadable asset is logged and gives null instead of throwing.
            LogUtil.e("bitmap asset " + path + ": " + e);
            return null;
        } finally {
            // The stream is closed after decoding and on failure alike.
            IOUtil.close(in);
        }
    }

    public static Bitmap getBitmapFromPath(String path) {
        // The isFile check keeps folders and missing paths away from decodeFile.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFromResId(Context context, int resId) {
        if (context == null) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
