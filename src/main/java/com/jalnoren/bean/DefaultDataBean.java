/*
 * Holds one built-in self ad as text. App key, name, ident, open URL, show count and update time
 * have getters only, while both image fields also have setters so a caller can replace them after
 * the bean is filled.
 */
package com.jalnoren.bean;

/**
 * One default (built-in) self ad read from the assets' default ad data.
 */
public class DefaultDataBean {

    private String appKey;
    private String appName;
    private String ident;
    private String image;
    private String verticalImage;
    private String openUrl;
    /**
     * showNum and updateTime stay text here; callers parse them and must handle null.
     */
    private String showNum;
    private String updateTime;

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getIdent() {
        return ident;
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

    public void setVerticalImage(String verticalImage) {
        this.verticalImage = verticalImage;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getShowNum() {
        return showNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
