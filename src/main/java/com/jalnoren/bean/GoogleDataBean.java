package com.jalnoren.bean;

import java.util.List;

/**
 * The self-ad data of one slot: media ads and recommended apps.
 */
public class GoogleDataBean {

    private List<GoogleADDetailBean> media;
    private List<GoogleADDetailBean> recommend;

    public List<GoogleADDetailBean> getMedia() {
        return media;
    }

    public void setMedia(List<GoogleADDetailBean> media) {
        this.media = media;
    }

    public List<GoogleADDetailBean> getRecommend() {
        return recommend;
    }
}
