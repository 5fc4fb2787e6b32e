/*
 * Reads the bundled default self-ad JSON from assets, English or Chinese by app type, and parses
 * it into a DefaultSelfAdBean held by a single shared instance. load must run first; until then
 * rawJson and selfAdBean are null and both getters return "". The getters return lists serialized
 * back to JSON, and getWelcomeJson builds a filtered welcome list once and reuses it.
 */
package com.jalnoren.plugin.admanager.startup;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.DefaultSelfAdBean;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.IOUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认广告数据：解析单例
 */
public class DefaultAdData {
    private String rawJson;
    private DefaultSelfAdBean selfAdBean;
    /**
     * Built on the first getWelcomeJson call that reaches the filtering step, then reused as is.
     */
    public List<DefaultDataBean> filteredList;

    public synchronized static DefaultAdData getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final DefaultAdData instance = new DefaultAdData();
    }

    public void load() {
        readAssets();
    }

    /**
     * Returns "" for an unknown type or an empty list; e.g. "19" serializes the wall-ad list.
     */
    public String getJsonForType(String adType) {
        List<DefaultDataBean> list = getListForType(adType);
        if (list != null && !list.isEmpty()) {
            return new Gson().toJson(list);
        }
        return "";
    }

    private void readAssets() {
        String path;
        if (ApkUtil.isInternationalApp()) {
            path = "res/android_en.json";
        } else {
            path = "res/android_zh.json";
        }
        rawJson = IOUtil.getJsonFromAssets(path);
        selfAdBean = parseSelfAd();
    }

    public String getWelcomeJson() {
        String result = "";
        if (TextUtils.isEmpty(rawJson) || selfAdBean == null) {
            return result;
        }
        // 读取welcome推荐
        List<DefaultDataBean> welcomeList = selfAdBean.getWelcomeRe();
        if (welcomeList == null || welcomeList.size() <= 0) {
            return result;
        }
        // Image paths without the recommend prefix get it, e.g. "a.png" becomes
        // "res/img/xx/g/recommend/a.png". An entry is kept only if that asset exists and its app
        // key with channel differs from this app's package name. setImage changes the bean inside
        // selfAdBean, so getJsonForType("4") later shows the prefixed paths too.
        if (filteredList == null) {
            filteredList = new ArrayList<>();
            String rePrefix = "res/img/xx/g/recommend/";
            for (int i = 0; i < welcomeList.size(); i++) {
                DefaultDataBean bean = welcomeList.get(i);
                String image = bean.getImage();
                if (!image.startsWith(rePrefix)) {
                    image = rePrefix + image;
                }
                if (AssetsUtil.checkFileExist(App.get(), image) &&
                        !App.get().packName.equals(BusinessAdUtil.getAppKeyWithChannel(bean))) {
                    bean.setImage(image);
                    filteredList.add(bean);
                }
            }
        }
        if (filteredList != null && !filteredList.isEmpty()) {
            result = new Gson().toJson(filteredList);
        }
        return result;
    }

    private List<DefaultDataBean> getListForType(String type) {
        if (TextUtils.isEmpty(rawJson) || selfAdBean == null) {
            return null;
        }
        return selectByType(selfAdBean, type);
    }

    /**
     * Maps a type code to one list of the parsed bean; any other code gives null.
     */
    private List<DefaultDataBean> selectByType(DefaultSelfAdBean bean, String type) {
        switch (type) {
            case "1":
                return bean.getStartUp();
            case "2":
                return bean.getShutDown();
            case "4":
                return bean.getWelcomeRe();
            case "19":
                return bean.getWallad();
            default:
                return null;
        }
    }

    private DefaultSelfAdBean parseSelfAd() {
        Gson gson = new Gson();
        return gson.fromJson(rawJson, DefaultSelfAdBean.class);
    }
}
