package com.jalnoren.plugin.googlead.bean;

import com.jalnoren.bean.GoogleADDetailBean;

import java.util.List;

/**
 * The cached JSON of one self-ad slot: the merged media and recommend ads as received.
 */
public class ADJsonBean {

    private List<GoogleADDetailBean> common;

    public List<GoogleADDetailBean> getCommon() {
        return common;
    }

    public void setCommon(List<GoogleADDetailBean> common) {
        this.common = common;
    }
}
