/*
 * Maps numeric position codes to FrameLayout.LayoutParams that wrap the view's content and pin it
 * to an edge, a corner or the vertical middle of a side of the parent. The public static codes are
 * the only values createLayoutParams compares against, and it returns null for any code it has no
 * branch for.
 */
package com.jalnoren.plugin.admanager.util;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;

/**
 * 广告位置
 *
 */
public class AdGravity {

    /**
     * The fields are public and not final, so reassigning one changes which input
     * createLayoutParams matches for that position.
     */
    public static int centerLeft = 7;
    public static int centerRight = 8;
    public static int center = 9;
    public static int topLeft = 1;
    public static int topCenter = 2;
    public static int topRight = 3;
    public static int bottomLeft = 4;
    public static int bottomCenter = 5;
    public static int bottomRight = 6;
    /**
     * center (9) and fill (10) have no branch in createLayoutParams, so passing either one returns
     * null.
     */
    public static int fill = 10;

    /**
     * The Integer argument is unboxed for each == comparison, so a null argument throws
     * NullPointerException. For example, 6 matches bottomRight and yields a wrap-content view at
     * the bottom right, while 9, 10 or 0 match nothing and return null.
     */
    public static LayoutParams createLayoutParams(Integer gravity) {
        LayoutParams layoutParams = null;
        if (gravity == topLeft) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (gravity == topCenter) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
        } else if (gravity == topRight) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (gravity == bottomLeft) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (gravity == bottomCenter) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        } else if (gravity == bottomRight) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (gravity == centerLeft) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if (gravity == centerRight) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }
        return layoutParams;
    }

}
