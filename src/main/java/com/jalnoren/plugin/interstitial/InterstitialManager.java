/*
 * Drives an interstitial ad waterfall: it fetches an ordered list of ad entries from the server or
 * falls back to a built-in list, initializes ad plugins in list order, and on show displays the
 * first loaded plugin among the entries tried so far. currentIndex is the shared cursor: skips and
 * load failures advance it, and showAd scans up to it. The list is a static field shared by the
 * singleton and the static checkPlugins. Plugins report back through the IInterstitialCallback
 * methods, which also feed analytics events and a persisted show counter.
 */
package com.jalnoren.plugin.interstitial;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.plugin.interstitial.api.AdConfigService;
import com.jalnoren.utils.CountryUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 插屏广告管理类,包括广告配置请求,广告请求和加载,广告展示和回调.
 */
public class InterstitialManager implements IInterstitialCallback {

    /**
     * Ordered waterfall of ad entries, replaced wholesale on each config request by either server
     * data or the built-in defaults.
     */
    private static List<AdConfigItemBean> adConfigList;
    /**
     * 当前正在初始化或者加载的广告位置(index)
     */
    private int currentIndex = 0;
    /**
     * 是否已从服务器获取到广告配置
     */
    private boolean configLoaded = false;
    /**
     * 上次统计展示时的毫秒时间
     */
    private long lastShowTime = -1;

    /**
     * 私有化构造方法
     */
    private InterstitialManager() {

    }

    /**
     * Holder idiom: the instance is created on the first call, and class initialization guarantees
     * a single instance across threads.
     */
    static InterstitialManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final InterstitialManager INSTANCE = new InterstitialManager();
    }

    /**
     * 请求广告配置接口请求
     */
    void requestAdConfig() {
        //上报上次展示次数
        reportAndClearShowCount();
        LogUtil.inter("广告开始请求");
        //无网络处理
        if (!NetUtil.isNetActive()) {
            // Without network initCurrentAd returns at once, so nothing initializes;
            // onRequestFailed then records -99 and installs the defaults again.
            adConfigList = buildAdConfigList();
            initCurrentAd();
            onRequestFailed(-99);
            return;
        }
        // currentIndex is not reset here, so initialization continues from wherever the cursor was
        // left.
        AdConfigService.getInstance().getAdConfig(
                UrlUtil.getBIAPData(),
                App.get().packName,
                Locale.getDefault().getCountry(),
                App.get().versionCode + "",
                "2")
                .enqueue(new BBCallback<AdConfigBean>() {
                    @Override
                    protected void onSuccess(Call<AdConfigBean> call, Response<AdConfigBean> response) throws Exception {
                        LogUtil.inter("BIAP onSuccess");
                        // Only status "1" counts as success; any other status records -1 and falls
                        // back to the defaults.
                        if (TextUtils.equals(response.body().getStatus(), "1")) {
                            try {
                                // Expects data[0] to be a map whose "21" key holds the list; a
                                // missing key makes size() throw, as does a wrong shape, and both
                                // end in the -3 fallback.
                                adConfigList = (List<AdConfigItemBean>) ((Map) response.body().getData().get(0)).get("21");
                                // The entry count is the reported result, e.g. 3 entries become
                                // event value "3" and 7 become "5个以上".
                                recordRequestResult(adConfigList.size());
                                // Marks the list as server-supplied, which enables sendUmAdKey
                                // reporting; nothing sets it back to false.
                                configLoaded = true;
                                initCurrentAd();
                            } catch (Exception e) {
                                onRequestFailed(-3);
                            }
                        } else {
                            onRequestFailed(-1);
                        }
                    }

                    @Override
                    protected void onFail(String msg) throws Exception {
                        onRequestFailed(-2);
                    }
                });
    }

    /**
     * 广告请求失败
     */
    private void onRequestFailed(int errorCode) {
        // Records first, then swaps in the defaults, so the init attempt runs on the fallback
        // list.
        recordRequestResult(errorCode);
        adConfigList = buildAdConfigList();
        initCurrentAd();
    }

    /**
     * 初始化当前标识的广告
     */
    private void initCurrentAd() {
        //无网络处理
        if (!NetUtil.isNetActive()) {
            return;
        }
        LogUtil.inter("初始化第 " + currentIndex + " 个广告");
        if (!hasAdConfig()) {
            return;
        }

        // Past the end, the cursor is pulled back to the last entry so showAd still scans every
        // entry tried; with 5 entries, index 5 becomes 4.
        if (currentIndex >= adConfigList.size()) {
            currentIndex--;
            LogUtil.inter("广告标识越界");
            return;
        }

        final AdConfigItemBean itemBean = adConfigList.get(currentIndex);
        String adType = itemBean.getAdvertiserType();
        // Each skip advances the cursor and recurses, so the chain stops once a plugin's init is
        // dispatched or the cursor runs past the list.
        if (TextUtils.isEmpty(adType)) {
            skipToNextAd("adtype null");
            return;
        }
        if (isAdTypeBlocked(adType)) {
            skipToNextAd("adtype can't use");
            return;
        }

        String name = AdNameMap.getAdvertiserName(adType);
        if (TextUtils.isEmpty(name)) {
            skipToNextAd("name null");
            return;
        }
        // showAd and countLoadedAds skip entries without a stored name, so only entries that
        // reached this point can ever be shown.
        itemBean.setAdvertiserName(name);

        final IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(name);
        // A plugin whose check() fails is treated like a missing one.
        if (plugin == null || !plugin.check()) {
            skipToNextAd(name + " 插件为空");
            return;
        }

        LogUtil.inter("初始化 " + name + " 广告");
        // Read before posting, so the UI-thread task initializes this entry even if currentIndex
        // moves in the meantime.
        final String adAppId = adConfigList.get(currentIndex).getAdAppId();
        final String adUnitId = adConfigList.get(currentIndex).getAdUnitId();
        final String adFormat = adConfigList.get(currentIndex).getAdFormat();
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing this as the callback routes the plugin's load result to loadSuccess or
                // loadFailure; a failure moves the waterfall on.
                plugin.init(InterstitialManager.this, adFormat, adAppId, adUnitId);
            }
        });
    }

    /**
     * 判断adtype是否屏蔽
     *
     * @param adType 联运代码
     */
    public boolean isAdTypeBlocked(String adType) {
        //unity，mobvista 在欧美不可用
        boolean isEuropeOrUS = CountryUtil.isEuropeOrUS();
        // Codes 18 and 17 are blocked only when CountryUtil reports Europe or US; every other code
        // passes.
        return isEuropeOrUS && ("18".equals(adType) || "17".equals(adType));
    }

    /**
     * 跳转到下一个广告
     *
     * @param reason 打印log
     */
    private void skipToNextAd(String reason) {
        currentIndex++;
        LogUtil.inter(reason);
        initCurrentAd();
    }

    /**
     * 广告配置数据是否为空
     */
    private boolean hasAdConfig() {
        return adConfigList != null && adConfigList.size() > 0;
    }

    /**
     * 依次初始化当前标识之后的广告
     */
    void tryNextAds() {
        // Starts at the entry after the cursor and dispatches init for each remaining one; skips
        // inside initCurrentAd move the same cursor, and showAd's bound on the list size keeps its
        // scan in range whatever value the loop leaves.
        for (currentIndex++; hasAdConfig() && currentIndex < adConfigList.size(); currentIndex++) {
            initCurrentAd();
        }
    }

    /**
     * 校验插件
     */
    static void checkPlugins() {
        String name;
        // Checks plugins for the built-in defaults, not the server list, showing a toast for each
        // missing or failing plugin.
        for (AdConfigItemBean bean : buildAdConfigList()) {
            name = AdNameMap.getAdvertiserName(bean.getAdvertiserType());
            IInterstitial iAdPlugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(name);
            if (iAdPlugin == null) {
                LogUtil.inter(name + "  插件为空");
                ToastUtil.toastShort(name + "  null");
                continue;
            }
            if (!iAdPlugin.check()) {
                LogUtil.inter(name + "  插件异常");
                ToastUtil.toastShort(name + "  error");
            }
        }
    }

    /**
     * 展示插屏广告
     */
    void showAd() {
        //上报广告下载时间
        recordLoadDuration();
        // The scan runs inside the posted task, so it sees the list and cursor as they are when
        // the task executes.
        UIUtil.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                if (!hasAdConfig()) {
                    LogUtil.inter("广告数据为空");
                    recordShowFailure();
                    return;
                }
                //currentIndex:当前所有加载的广告
                for (int i = 0; i <= currentIndex && i < adConfigList.size(); i++) {
                    String name = adConfigList.get(i).getAdvertiserName();
                    if (TextUtils.isEmpty(name)) {
                        LogUtil.inter(i + "name null");
                        continue;
                    }
                    if (isAdTypeBlocked(adConfigList.get(i).getAdvertiserType())) {
                        LogUtil.inter(i + " adtype can't use");
                        continue;
                    }
                    String adUnitId = adConfigList.get(i).getAdUnitId();
                    final IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(name);
                    if (plugin != null && plugin.isLoaded()) {
                        LogUtil.inter("展示 " + name + " 广告");
                        recordShowSuccess(name);
                        plugin.show(adUnitId);
                        incrementShowCount();
                        return;
                    }
                }
                // No tried entry was loaded, so the failure is recorded and the next entry is
                // initialized to give a later call a chance.
                recordShowFailure();
                skipToNextAd("展示失败,初始化下一个广告");
            }
        });
    }

    /**
     * 计数插屏广告展示次数
     */
    private void incrementShowCount() {
        // Persisted counter that the next requestAdConfig reports and clears.
        SpUtil.putInt("BIAP_ST", SpUtil.getInt("BIAP_ST", 0) + 1);
    }

    /**
     * 获取默认广告配置数据
     */
    private static List<AdConfigItemBean> buildAdConfigList() {
        /*
            unity 17
            mobvista 18
            vungle 16
            ironsource 15
            admob 8
         */
        List<AdConfigItemBean> list = new ArrayList<>();
        // Meta-data BIAP_LEVEL 1 limits the fallback to the single code-15 entry; any other value
        // gives five entries in the order 15, 8, 18, 16, 17.
        if (App.getMetaData().getInt("BIAP_LEVEL", 0) == 1) {
            list.add(new AdConfigItemBean("15", "2"));
        } else {
            list.add(new AdConfigItemBean("15", "2"));
            list.add(new AdConfigItemBean("8", "2"));
            list.add(new AdConfigItemBean("18", "4"));
            list.add(new AdConfigItemBean("16", "2"));
            list.add(new AdConfigItemBean("17", "2"));
        }
        return list;
    }

    /**
     * 计数统计已加载广告的个数
     */
    private int countLoadedAds() {
        if (!hasAdConfig()) {
            // -1 distinguishes having no config from having zero loaded ads.
            return -1;
        }
        int num = 0;
        //currentIndex:当前所有加载的广告
        for (int i = 0; i <= currentIndex && i < adConfigList.size(); i++) {
            String name = adConfigList.get(i).getAdvertiserName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            final IInterstitial plugin = (IInterstitial) PluginUtil.INSTANCE.getPlugin(name);
            if (plugin != null && plugin.isLoaded()) {
                num++;
            }
        }
        return num;
    }

    @Override
    public void loadSuccess(String name) {
        // A successful load leaves the cursor in place, so showAd's scan includes this entry.
        LogUtil.inter(name + " loadSuccess");
    }

    @Override
    public void loadFailure(String name) {
        // Initializes the next entry.
        skipToNextAd(name + " loadFailure");
    }

    @Override
    public void sendUmAdKey(String adtype, String ut) {
        if (configLoaded) {
            AiolosAnalytics.get().recordEvent("3378148c-9de9-4bdb-a54d-a24359008c95", adtype, ut);
            LogUtil.inter(adtype + " sendUmAdKey " + ut);
        }
    }

    @Override
    public void sendUmShowCb(String name) {
        LogUtil.inter(name + " sendUmShowCb");
    }

    @Override
    public void sendUmClickCb(String adtype) {
        AiolosAnalytics.get().recordEvent("74017f15-6a73-4ebe-b2ba-b41ff3be23bc", adtype);
        LogUtil.inter(adtype + " sendUmClickCb");
    }

    /**
     * 记录插屏展示成功次数
     *
     * @param eventValue adtype
     */
    private void recordShowSuccess(String eventValue) {
        AiolosAnalytics.get().recordEvent("df454908-32d9-42af-86d8-8fca5c091e23", eventValue, "展示成功次数");
    }

    /**
     * 记录插屏展示失败次数
     */
    private void recordShowFailure() {
        AiolosAnalytics.get().recordEvent("df454908-32d9-42af-86d8-8fca5c091e23", "vendor", "展示失败次数");
    }

    /**
     * 请求数据结果
     */
    private void recordRequestResult(int result) {
        /* 插屏请求数据结果
         * 广告个数, 5个及以上记为 5个以上
         * 无网络 -99
         * 状态异常 -1
         * 接口异常 -2
         * 其他未预测情况 -3
         */
        String eventValue;
        // -99 is checked first because it would otherwise fall into the <= -3 bucket; e.g. -2
        // stays "-2" and 0 gives "0".
        if (result == -99) {
            eventValue = "无网络";
        } else if (result >= 5) {
            eventValue = "5个以上";
        } else if (result <= -3) {
            eventValue = "-3";
        } else {
            eventValue = result + "";
        }
        AiolosAnalytics.get().recordEvent("ed377c6b-79c5-46e0-bbb5-651c83a3cddb", eventValue);
        LogUtil.inter("插屏请求数据结果:" + eventValue);
    }

    /**
     * 上报并清除插屏广告展示次数
     */
    private void reportAndClearShowCount() {
        // The -1 default means no counter is stored, so nothing is reported; after reporting, the
        // key is removed so counting starts fresh.
        int count = SpUtil.getInt("BIAP_ST", -1);
        if (count >= 0) {
            AiolosAnalytics.get().recordEvent("6717d53f-c625-4d02-b5cf-9bbc965a6a10", count + "");
            SpUtil.remove("BIAP_ST");
        }
    }

    /**
     * 统计广告下载时间
     */
    private void recordLoadDuration() {
        // lastShowTime starts at -1, so the first showAd only stamps the time; later calls bucket
        // the gap since the previous showAd.
        if (lastShowTime > 0) {
            String durationStr = "error";
            long endTime = System.currentTimeMillis();
            long duration = endTime - lastShowTime;
            // Example: a 45,000 ms gap falls in 30-60秒, while a zero or negative gap keeps
            // "error".
            if (duration > 0 && duration <= 10 * 1000) {
                durationStr = "0-10秒";
            } else if (duration > 10 * 1000 && duration <= 30 * 1000) {
                durationStr = "10-30秒";
            } else if (duration > 30 * 1000 && duration <= 60 * 1000) {
                durationStr = "30-60秒";
            } else if (duration > 60 * 1000 && duration <= 2 * 60 * 1000) {
                durationStr = "1-2分钟";
            } else if (duration > 2 * 60 * 1000 && duration <= 3 * 60 * 1000) {
                durationStr = "2-3分钟";
            } else if (duration > 3 * 60 * 1000 && duration <= 4 * 60 * 1000) {
                durationStr = "3-4分钟";
            } else if (duration > 4 * 60 * 1000 && duration <= 5 * 60 * 1000) {
                durationStr = "4-5分钟";
            } else if (duration > 5 * 60 * 1000) {
                durationStr = "5分钟以上";
            }
            AiolosAnalytics.get().recordEvent("a2df0e46-85a2-4628-9159-d3848d80ceb5", durationStr);
        }
        // Stamped on every call, whether or not a duration was reported.
        lastShowTime = System.currentTimeMillis();
    }
}
