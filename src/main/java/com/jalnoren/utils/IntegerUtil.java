package com.jalnoren.utils;

/**
 * Number parsing.
 */
public class IntegerUtil {

    /** The integer in the text (surrounding spaces allowed), or 0 when there is none. */
    public static int str2Int(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
