/*
 * Reads assets and streams into memory. getJsonFromAssets opens the asset through App, reads it
 * fully with readAll and decodes it as UTF-8. close then releases the stream in a finally block,
 * logging a close failure instead of throwing it.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOUtil {

    /** Closes quietly; null is ignored. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.e("close: " + e);
            }
        }
    }

    /** The whole asset file as UTF-8 text, or "" when it is missing or unreadable. */
    public static String getJsonFromAssets(String path) {
        InputStream in = null;
        try {
            in = App.get().getAssets().open(path);
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            LogUtil.e("asset " + path + ": " + e);
            return "";
        } finally {
            close(in);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at end of stream, and each write copies just the bytes read, never
        // the buffer's stale tail.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
