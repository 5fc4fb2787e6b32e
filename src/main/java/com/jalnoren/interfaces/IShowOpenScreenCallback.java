package com.jalnoren.interfaces;

/**
 * Events of an open-screen (startup) ad shown into a given container.
 */
public interface IShowOpenScreenCallback {

    /** The ad was placed and is showing. */
    void onAdShow();

    /** The ad was closed or tapped away; the container may be used again. */
    void onAdClose();

    /** No ad could be shown. */
    void onAdFail(String error);
}
