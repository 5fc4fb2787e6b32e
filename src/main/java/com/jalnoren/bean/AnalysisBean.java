package com.jalnoren.bean;

/**
 * One analytics item carried with an app to open: the api it goes to, the status it stands for
 * and up to three values.
 */
public class AnalysisBean implements Cloneable {

    public String apiTag;
    public String status;
    public String str1;
    public String str2;
    public String str3;

    @Override
    public AnalysisBean clone() throws CloneNotSupportedException {
        return (AnalysisBean) super.clone();
    }
}
