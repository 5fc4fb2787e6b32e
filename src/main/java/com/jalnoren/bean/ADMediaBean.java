/*
 * Holds one ad's identity, app link, media details, show count, update time and local image path
 * as mutable text fields. Each field has a getter, and all but mediaAge and openType also have a
 * setter.
 */
package com.jalnoren.bean;

/**
 * One ad (self ad, default ad or third-party ad) as the ad systems hand it to the shell and the game.
 */
public class ADMediaBean {

    /**
     * Every field is a String, counts and times included, so a reader parses showNum or updateTime
     * itself. It must also allow null, which any field holds until it is set.
     */
    private String adID;
    private String adType;
    private String appKey;
    private String appName;
    private String appLink;
    private String ident;
    private String mediaType;
    private String mediaAge;
    private String openType;
    private String updateTime;
    private String showNum;
    private String localImagePath;

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * No setter exists for mediaAge or openType. A bean made with new and filled only through this
     * class's setters returns null from both getters.
     */
    public String getMediaAge() {
        return mediaAge;
    }

    public String getOpenType() {
        return openType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
