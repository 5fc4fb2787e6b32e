package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.app.App;

import java.io.File;

/**
 * File and folder checks and deletes.
 */
public class BBFileUtil {

    /** Whether a file or folder exists at the path. */
    public static boolean checkFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Whether the path, relative to App's files dir (e.g. "/bb_data/x/"), exists. */
    public static boolean checkFileInFilesDir(String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return false;
        }
        return new File(App.get().getFilesDir(), relativePath).exists();
    }

    /** Deletes one file. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes a folder with all it holds (or a single file). */
    public static boolean removeDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean removeFile(String path) {
        return removeDirectory(path);
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
