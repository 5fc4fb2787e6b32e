package com.jalnoren.plugin.googleverify.bean;

/**
 * One question of a local ad package: the names (without ".png") of its question picture and of
 * its right and wrong answer pictures, comma lists, in the package's folder.
 */
public class QBankBean {

    private String qNameImage;
    private String qRImage;
    private String qWImage;

    public String getqNameImage() {
        return qNameImage;
    }

    public String getqRImage() {
        return qRImage;
    }

    public String getqWImage() {
        return qWImage;
    }
}
