/*
 * Describes one self ad from the Google ad data, together with where its image is stored on the
 * device. The id, ident, type, app key, image URLs, time window, show count and update time are
 * held as text, and relativePath, folderPath, fileName and localImagePath locate the stored copy.
 * Every field has a getter; all but verticalImage and endTime also have setters.
 */
package com.jalnoren.bean;

/**
 * One self ad as the Google ad data lists it, with the local paths its image is kept at.
 */
public class GoogleADDetailBean {

    private String id;
    private String ident;
    private String adType;
    private String appKey;
    private String image;
    private String verticalImage;
    /**
     * startTime, endTime, showNum and updateTime are plain Strings with no parsing here, so any
     * time comparison or count is left to the caller, which must allow null.
     */
    private String startTime;
    private String endTime;
    private String showNum;
    private String updateTime;
    /**
     * The four storage fields are set independently. Nothing in this class keeps localImagePath in
     * step with folderPath and fileName, so whoever changes one must update the others.
     */
    private String relativePath;
    private String folderPath;
    private String fileName;
    private String localImagePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getShowNum() {
        return showNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }
}
