package com.jalnoren.plugin.googleverify.bean;

import android.graphics.Bitmap;

/**
 * One answer picture of the check: whether it is right, its picture and, for the built-in
 * pictures, its index in AnswerImages.answerResIds (-1 for an ad package's picture).
 */
public class Answer {

    private final boolean right;
    private Bitmap bitmap;
    private int index = -1;

    public Answer(boolean right) {
        this.right = right;
    }

    public boolean isRight() {
        return right;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
