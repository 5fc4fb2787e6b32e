package com.jalnoren.bean;

/**
 * The parental check to show before an app is opened: its kind, request code and place.
 */
public class ShowVerifyInfoBean {

    public int verifyKind;
    public int requestCode;
    public String verifyPlace;
}
