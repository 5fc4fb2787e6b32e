/*
 * Routes ad work for three ad type codes, "1", "4" and "19", to handler objects that are created
 * lazily and used only while their AdManagerPao switch is on. A single instance is built on first
 * use and fixes the SDK version and language code, which buildAdRequestKey joins with the channel,
 * place id and ad group. Callers push data through onAdDataReceived, read cached JSON through
 * getCachedAdData, start preloads through loadAdType and forward events through dispatchAdEvent.
 * dispatchAdEvent relies on handlers that the other paths have already created.
 */
package com.jalnoren.plugin.googlead.manager;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.googlead.selfad.MediaWallAdSource;
import com.jalnoren.plugin.googlead.selfad.WelcomeAdSource;
import com.jalnoren.plugin.googlead.selfad.SplashAdSource;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;

public class GoogleAdManager {

    private String logTag = "BBGADSystem";

    // 广告配置
    public class SelfAdConfig {
        // TAG
        public static final String selfAdTag = "G_selfad";
    }

    /**
     * Mutable and public; its current value becomes the last segment of every key built by
     * buildAdRequestKey.
     */
    public String adGroup = "0";

    private int sdkVersion;
    private int languageCode;

    // 各广告处理器
    private SplashAdSource startUpHandler;
    private WelcomeAdSource welcomeHandler;
    private MediaWallAdSource wallHandler;

    /**
     * Class initialization runs once, on first access to Holder, so the constructor and its
     * language lookup run the first time getInstance is called.
     */
    private static class Holder {
        private static final GoogleAdManager INSTANCE = new GoogleAdManager();
    }

    public static synchronized GoogleAdManager getInstance() {
        return Holder.INSTANCE;
    }


    private GoogleAdManager() {
        //初始化
        initConfig();
    }

    /**
     *  初始化一些信息
     */
    private void initConfig() {
        // SDK版本
        sdkVersion = Integer.parseInt("2");
        // Computed once here, so a later change of the UI language does not show up in request
        // keys.
        languageCode = resolveLanguage();
    }

    /**
     * A value of 1 from UIUtil.getLanguageInt is remapped to 100; every other value passes through
     * unchanged.
     */
    private int resolveLanguage() {
        int lan = UIUtil.getLanguageInt();
        if (lan == 1){
            lan = 100;
        }

        return lan;
    }

    /**
     * The bean is serialized with Gson only for the log line. Only types "4" and "19" reach a
     * handler, and only while their switch is on. Type "1" and unknown types are only logged, and
     * a null type throws after logging.
     */
    public void onAdDataReceived(GoogleDataBean googleDataBean, String adType) {
        LogUtil.t(logTag + " = " + new Gson().toJson(googleDataBean));
        switch (adType) {
            case "4":
                if (AdManagerPao.isMediaWelcomReOpen()) {
                    ensureWelcomeHandler();
                    welcomeHandler.handleData(googleDataBean);
                }
                break;
            case "19":
                if (AdManagerPao.isMediaWallAdOpen()) {
                    ensureWallHandler();
                    wallHandler.handleData(googleDataBean);
                }
                break;
        }
    }

    /**
     * Handlers are created on demand and then kept. No handler is created while its switch is off,
     * because each caller checks the switch first.
     */
    private void ensureStartUpHandler() {
        if (startUpHandler == null) {
            startUpHandler = new SplashAdSource();
        }
    }

    private void ensureWelcomeHandler() {
        if (welcomeHandler == null) {
            welcomeHandler = new WelcomeAdSource();
        }
    }

    private void ensureWallHandler() {
        if (wallHandler == null) {
            wallHandler = new MediaWallAdSource();
        }
    }

    /**
     * 取缓存信息，直接使用。
     */
    public String getCachedAdData(String adType) {
        // Unknown types and closed switches both give "".
        String json = "";
        switch (adType) {
            case "1":
                json = getStartUpAdCache();
                break;
            case "4":
                json = getWelcomeAdCache();
                break;
            case "19":
                json = getWallAdCache();
                break;
        }

        return json;
    }

    /**
     * 预加载方法
     */
    public void loadAdType(String adType) {
        // "0" preloads all three types in the order 1, 4, 19. A null type reaches
        // loadSingleAdType and throws from its string switch.
        if (!TextUtils.equals("0", adType)) {
            // 预加载指定广告
            loadSingleAdType(adType);
        } else {
            // 预加载所有
            loadSingleAdType("1");
            loadSingleAdType("4");
            loadSingleAdType("19");
        }
    }

    // 预加载
    private void loadSingleAdType(String adType) {
        // Unknown types are ignored, and each preload method checks its own switch before creating
        // a handler.
        switch (adType) {
            case "1":
                preloadStartUpAd();
                break;
            case "4":
                preloadWelcomeAd();
                break;
            case "19":
                preloadWallAd();
                break;
        }
    }

    /**
     * Returns "" without creating the handler when the wall switch is off; the two getters below
     * follow the same pattern for their own types.
     */
    private String getWallAdCache() {
        String json = "";
        if (AdManagerPao.isMediaWallAdOpen()) {
            ensureWallHandler();
            json = wallHandler.getCachedData();
        }
        return json;
    }

    private String getStartUpAdCache() {
        String json = "";
        if (AdManagerPao.isMediaStartUpOpen()) {
            ensureStartUpHandler();
            json = startUpHandler.getCachedData();
        }
        return json;
    }

    private String getWelcomeAdCache() {
        String json = "";
        if (AdManagerPao.isMediaWelcomReOpen()) {
            ensureWelcomeHandler();
            json = welcomeHandler.getCachedData();
        }
        return json;
    }

    private void preloadStartUpAd() {
        if (AdManagerPao.isMediaStartUpOpen()) {
            ensureStartUpHandler();
            startUpHandler.preload();
        }
    }

    private void preloadWelcomeAd() {
        if (AdManagerPao.isMediaWelcomReOpen()) {
            ensureWelcomeHandler();
            welcomeHandler.preload();
        }
    }

    private void preloadWallAd() {
        if (AdManagerPao.isMediaWallAdOpen()) {
            ensureWallHandler();
            wallHandler.preload();
        }
    }

    /**
     * key is split on "_" and the second part picks the handler, e.g. "a_19_b" goes to the
     * wall handler. Fewer than two parts is ignored, and a null key throws.
     */
    public synchronized void dispatchAdEvent(String key, String updateTime, String showNum) {
        // 通过事件类别判断是什么广告类型
        String[] array = key.split("_");
        if (array.length < 2) {
            return;
        }
        // 广告类型
        String adType = array[1];
        // 广告事件
        if (TextUtils.equals("1", adType)) {
            // No handler is created here. For "1", an earlier startup cache read or preload must
            // have created it; for "4" or "19", an earlier cache read, preload or data delivery
            // must have. Otherwise this call throws NullPointerException. A key whose second part
            // is any other value is ignored.
            startUpHandler.handleEvent(key, updateTime, showNum);
        } else if (TextUtils.equals("19", adType)) {
            wallHandler.handleEvent(key, updateTime, showNum);
        } else if (TextUtils.equals("4", adType)) {
            welcomeHandler.handleEvent(key, updateTime, showNum);
        }
    }

    /**
     * sdkVersion and languageCode are fixed at construction, while the channel and adGroup are
     * read again on every call.
     */
    public String buildAdRequestKey(String placeId) {
        // For example, sdkVersion 2, languageCode 100, placeId "4" and the default adGroup "0"
        // give "2_<channel>_100_4_0".
        return sdkVersion + "_" + App.get().channel + "_" + languageCode + "_" + placeId + "_" + adGroup;
    }
}
