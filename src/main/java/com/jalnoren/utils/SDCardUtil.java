package com.jalnoren.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Storage checks.
 */
public class SDCardUtil {

    /** Whether a non-empty file lies at the path. */
    public static boolean checkFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
