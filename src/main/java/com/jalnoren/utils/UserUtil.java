package com.jalnoren.utils;

/**
 * The user (child) profile that the parent center keeps in the preferences.
 */
public class UserUtil {

    /** Preference of the child's age in years, written by the parent center. */
    public static final String KEY_USER_AGE = "USER_AGE";

    /** The child's age for self-ad targeting as text; "0" when no age is known. */
    public static String getAge4SelfAd() {
        int age = SpUtil.getInt(KEY_USER_AGE, 0);
        return String.valueOf(Math.max(age, 0));
    }
}
