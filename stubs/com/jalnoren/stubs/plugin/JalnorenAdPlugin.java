/*
 * Stand-in for the domestic ad system plugin "JalnorenAd" (no module here), which BBAdSystemPao
 * and the verify presenter's SPao call reach. It gives the ad data it holds per slot, from
 * stubs/data/jalnorenad/<slot>.json, and records show times and the other calls. The shows of
 * the international app's self ads go on to the GoogleAd plugin, which keeps their limits.
 */
package com.jalnoren.stubs.plugin;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.ApkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JalnorenAdPlugin extends BasePlugin {

    /** Shows counted per ad key ("selfad_<slot>_<ident>"). */
    private final Map<String, Integer> showTimes = new HashMap<>();
    /** The other calls received, as "<method>:<arg>", in order. */
    private final List<String> calls = new ArrayList<>();

    @Override
    public void start() {
    }

    /** The ad data JSON held for the slot; "" when none is held. */
    public String getADData(String kind) {
        if (!StubServer.data("jalnorenad/" + kind + ".json").isFile()) {
            return "";
        }
        try {
            return StubServer.readData("jalnorenad/" + kind + ".json");
        } catch (IOException e) {
            return "";
        }
    }

    public synchronized void writeShowTime(String key, String updateTime, String showNum) {
        showTimes.put(key, getShowTime(key) + 1);
        if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.dispatchAdEvent(key, updateTime, showNum);
        }
    }

    public synchronized void writeLocalApkShowNum(String type, String appKey, String adType) {
        calls.add("writeLocalApkShowNum:" + type + "_" + appKey + "_" + adType);
    }

    public synchronized void addAdWebView(String kind) {
        calls.add("addAdWebView:" + kind);
    }

    public synchronized void handleLocalData(String type) {
        calls.add("handleLocalData:" + type);
    }

    public synchronized void handleLocalApkBlackListData(String type) {
        calls.add("handleLocalApkBlackListData:" + type);
    }

    public synchronized int getShowTime(String key) {
        Integer num = showTimes.get(key);
        return num == null ? 0 : num;
    }

    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
