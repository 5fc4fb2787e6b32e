package com.jalnoren.bean;

import java.util.List;

/**
 * The default self-ad data held in assets (res/android_en.json, res/android_zh.json): one list
 * per slot.
 */
public class DefaultSelfAdBean {
    private List<DefaultDataBean> startUp;
    private List<DefaultDataBean> shutDown;
    private List<DefaultDataBean> welcomeRe;
    private List<DefaultDataBean> wallad;

    public List<DefaultDataBean> getStartUp() {
        return startUp;
    }

    public List<DefaultDataBean> getShutDown() {
        return shutDown;
    }

    public List<DefaultDataBean> getWelcomeRe() {
        return welcomeRe;
    }

    public List<DefaultDataBean> getWallad() {
        return wallad;
    }
}
