package com.jalnoren.plugin.googleverify.bean;

import java.util.List;

/**
 * The local ad package of the check (ad slot "9" of the domestic ad system): its id, the folder
 * holding its pictures and its questions.
 */
public class LocalADBean {

    private String adId;
    private String folderPath;
    private List<QBankBean> qbank;

    public String getAdId() {
        return adId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public List<QBankBean> getQbank() {
        return qbank;
    }
}
