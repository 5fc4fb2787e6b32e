/*
 * Tells whether the current or previous activity is one of a few fixed screens by comparing its
 * runtime class name against hard-coded fully qualified names. The two isXxxAllowed checks read
 * the activities from App and combine the per-screen matchers, each of which falls back to false
 * on any exception.
 */
package com.jalnoren.plugin.googleverify.util;

import android.app.Activity;

import com.jalnoren.app.App;

/**
 * 判断当前或上一个Activity是否为指定的页面
 */
public class ActivityChecker {

    /**
     * 判断当前Activity是否为主界面或爱奇艺视频界面。
     *
     * @return boolean 当前Activity是否为上述页面之一。
     */
    public static boolean isCurrentActivityAllowed() {
        // The current activity may be the main screen or the video screen; the rest screen is
        // accepted only for the previous activity.
        return ActivityChecker.isMainActivity(App.get().curActivity)||ActivityChecker.isIqiyiVideoActivity(App.get().curActivity);
    }

    /**
     * 判断上一个Activity是否为主界面、爱奇艺视频界面或休息界面。
     *
     * @return boolean 上一个Activity是否为上述页面之一，没有上一个Activity时返回false。
     */
    public static boolean isLastActivityAllowed() {
        try {
            // A missing previous activity and any exception while looking it up both yield false.
            if (App.get().getLastAct() != null){
                return isMainActivity(App.get().getLastAct())||isIqiyiVideoActivity(App.get().getLastAct()) || isRestActivity(App.get().getLastAct());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static boolean isMainActivity(Activity activity) {
        try {
            // Matching is by exact class name, so a subclass or renamed class does not match; a
            // null activity throws inside the try and returns false.
            return "com.sinyee.jalnoren.Main".equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isIqiyiVideoActivity(Activity activity) {
        try {
            return "com.jalnoren.plugin.videool.activity.IqiyiVideoActivity".equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 判断传入的是否是休息界面 **/
    public static boolean isRestActivity(Activity activity) {
        try {
            return "com.jalnoren.plugin.rest.activity.RestActivity".equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
