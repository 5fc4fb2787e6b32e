package com.jalnoren.utils;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * The file name at the end of a URL or path, without query or fragment:
     * "https://h.example/a/b.png?x=1" gives "b.png". "" for null.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(slash + 1);
    }
}
