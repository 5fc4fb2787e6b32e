/*
 * Stand-in for the superdo "magina autolayout" library's LayoutUtil (not served): only
 * getUnitSize, a plain proportional scale of design units to the screen width.
 */
package com.superdo.magina.autolayout.util;

import android.util.DisplayMetrics;

import com.jalnoren.app.App;

public class LayoutUtil {

    /** Design width in units of a landscape screen. */
    public static final int DESIGN_WIDTH_LANDSCAPE = 1920;
    /** Design width in units of a portrait screen. */
    public static final int DESIGN_WIDTH_PORTRAIT = 1080;

    /** The size in pixels of the given number of design units on this screen. */
    public static float getUnitSize(int units) {
        DisplayMetrics metrics = App.get().getResources().getDisplayMetrics();
        int designWidth = App.get().isScreenVertical ? DESIGN_WIDTH_PORTRAIT : DESIGN_WIDTH_LANDSCAPE;
        return units * (float) metrics.widthPixels / designWidth;
    }
}
