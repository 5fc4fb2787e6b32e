package com.jalnoren.plugin.googleverify.bean;

/**
 * The check's settings in the title answer: the title shown by check type 7.
 */
public class PayDeblockingBean {

    private String title;

    public String getTitle() {
        return title;
    }
}
