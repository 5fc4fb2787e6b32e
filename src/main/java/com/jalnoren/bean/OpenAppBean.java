package com.jalnoren.bean;

import java.util.List;

/**
 * An app to open, install or download, with what is reported about it.
 */
public class OpenAppBean {

    public String type;
    public String appId;
    public String adId;
    public String appKey;
    public String appName;
    public String url;
    public String adType;
    public String describe;
    public String position;
    public String googleUTM;
    public List<AnalysisBean> analysisBeanList;
    public ShowVerifyInfoBean showVerifyInfoBean;
}
