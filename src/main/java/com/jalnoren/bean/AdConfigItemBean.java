/*
 * Carries one advertiser entry of the ad config. The two-argument constructor fixes advertiser
 * type and format, while the empty one leaves them null; name, app id and unit id are set
 * afterwards.
 */
package com.jalnoren.bean;

/**
 * One entry of the ad config: which advertiser, which ad format, and its app and unit ids.
 */
public class AdConfigItemBean {

    private String advertiserType;
    private String advertiserName;
    private String adFormat;
    private String adAppId;
    private String adUnitId;

    /**
     * Leaves every field null. advertiserType and adFormat have no setters, so with this
     * constructor the class's own methods can never give them a value.
     */
    public AdConfigItemBean() {
    }

    public AdConfigItemBean(String advertiserType, String adFormat) {
        this.advertiserType = advertiserType;
        this.adFormat = adFormat;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
