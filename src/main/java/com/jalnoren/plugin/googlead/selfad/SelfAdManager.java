/*
 * Filters and persists the ad entries for one placement, then serves them to callers as JSON. A
 * pass starts from handleData, with server data that is first written to a local JSON file, or
 * from preload, which rereads that file. Either way it runs processJsonBean: drop entries without
 * images, refresh and apply the stored blacklist, pick up to maxCount in-time entries plus
 * maxExtra not-yet-started ones, and save the pick to SpUtil under listKey. The saved entries are
 * then walked one at a time, handing each to a subclass hook. getCachedData later reads the saved
 * list back, topping it up with defaults, while handleEvent counts shows and blacklists an entry
 * once its limit is reached. init must run first, because every key, limit and file name comes
 * from the placement id it stores.
 */
package com.jalnoren.plugin.googlead.selfad;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.bean.JsonInfoBean;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.plugin.googlead.bean.ADJsonBean;
import com.jalnoren.plugin.googlead.bean.BlackAppBean;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.AssetsUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.IntegerUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;
import com.jalnoren.utils.downloadutils.InstallUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Description : 谷歌数据请求管理类
 */
public abstract class SelfAdManager {

    /**
     * Working list for the current pass: the bean's list is filtered in place, then replaced by
     * the selectAds result, and it is cleared in place by finishProcess.
     */
    private List<GoogleADDetailBean> adList;

    /**
     * Base name of the cached JSON file (folderPath + zipName + ".json"), and also the SpUtil key
     * whose "folderTime|jsonTime" value the staleness checks split.
     */
    private String zipName;
    /**
     * Re-entry guard shared by handleData and preload. Every exit path of a pass must set
     * it back to false, or later loads are silently ignored.
     */
    private boolean processing;
    /**
     * Absolute folder for the cached JSON, the self path followed by relativePath; set by
     * initPaths.
     */
    private String folderPath;
    private String relativePath;
    private JsonInfoBean jsonInfo;
    /**
     * Index of the next entry of adList to process; downloadOne advances it before handling an
     * entry, so it already counts that entry.
     */
    int currentIndex;

    /**
     * Limit on in-time entries per pass, set by configureLimits from the placement id.
     */
    private int maxCount;
    private int maxExtra;
    /**
     * extraCount and shownCount count picks made by selectAds; both callers reset them to zero
     * before a pass, and isFinished compares their sum with maxCount + maxExtra.
     */
    private int extraCount;
    private int shownCount;
    /**
     * SpUtil key holding the selected list as JSON, "G_selfad_" plus the placement id.
     */
    private String listKey;
    /**
     * Fallback entries read by getDefaultMedia and filterDefaultBlackList; when null or empty,
     * getDefaultMedia yields null.
     */
    List<DefaultDataBean> defaultList;
    /**
     * SpUtil key for the JSON list of BlackAppBean entries; with "_create" appended it also keys
     * the blacklist creation time.
     */
    private String blackListKey;
    /**
     * SpUtil key for the default blacklist, stored as a JSON array of ident strings instead of
     * beans.
     */
    private String defaultBlackKey;

    private Gson gson = new Gson();
    // 配置最小返回值（默认为1）
    protected int minCount = 1;

    String TAG;
    /**
     * Set only by loadLocalCache, so for a pass started by handleData the elapsed time that
     * finishProcess logs is measured from an earlier cache load, or from zero.
     */
    private long startTime;
    /**
     * Part of both the cache folder path (initPaths) and each entry's image folder path
     * (setPaths).
     */
    String channel;
    /**
     * 位置id
     */
    String placeId;
    /**
     * Reset by every getCachedData call. checkAndAddKey uses it so each default app key is added at
     * most once per call. It stays null until getCachedData has run.
     */
    private List<String> processedKeys;

    public abstract class LoadCallback {
        public abstract void onSuccess();

        public abstract void onFailure();
    }

    /**
     * Handed to downloadResource: onStart runs before the download is queued, then onDownloaded or
     * onFail runs from the DownloadManager listener, depending on the final state.
     */
    protected abstract class DownloadCallback {

        public abstract void onStart(GoogleADDetailBean adDetailBean);

        /**
         * <p>
         * 功能：图片下载到本地成功
         */
        public abstract void onDownloaded(GoogleADDetailBean adDetailBean, DownloadInfo downloadInfo);

        /**
         * <p>
         * 功能：图片下载到本地失败
         */
        public abstract void onFail(GoogleADDetailBean adDetailBean, DownloadInfo downloadInfo);
    }

    /**
     * initPaths has to run first because writeJsonFile, inside processGoogleData, writes under
     * folderPath.
     */
    public void handleData(GoogleDataBean data) {
        initPaths();
        processGoogleData(data);
    }

    /**
     * Tests and claims the key in one step: it returns false and records the key the first time,
     * true afterwards. For example, the keys a, b, a give false, false, true.
     */
    boolean checkAndAddKey(String key) {
        if (processedKeys.contains(key)) {
            return true;
        } else {
            processedKeys.add(key);
            return false;
        }
    }

    /**
     * Copies only the identifying, timing and image fields and marks the media type "2"; unlike
     * convertDefault it sets no app name or link.
     */
    protected ADMediaBean convertDetail(GoogleADDetailBean data) {
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setAdType(data.getAdType());
        adMediaBean.setAppKey(data.getAppKey());
        adMediaBean.setAdID(data.getId());
        adMediaBean.setMediaType("2");
        adMediaBean.setUpdateTime(data.getUpdateTime());
        adMediaBean.setIdent(data.getIdent());
        adMediaBean.setShowNum(data.getShowNum());
        adMediaBean.setLocalImagePath(data.getLocalImagePath());
        return adMediaBean;
    }

    /**
     * Because downloadOne advances currentIndex before it handles an entry, this is already true
     * while the last entry is being handled.
     */
    protected boolean isAllDone() {
        return currentIndex == adList.size();
    }

    /**
     * The keys and limits derived here are used by every later call, so this must run before
     * handleData, preload or getCachedData.
     */
    void init(String placeId) {
        this.placeId = placeId;

        listKey = "G_selfad_" + this.placeId;

        zipName = GoogleAdManager.getInstance().buildAdRequestKey(this.placeId);

        blackListKey = "g_bl_" + placeId;
        defaultBlackKey = "g_bl_def_" + placeId;
        LogUtil.e(TAG, "mJsonZipName =" + zipName);

        configureLimits(placeId);
        LogUtil.e(TAG, "初始化数据");
    }

    /**
     * Placement "4" allows 5 in-time entries, "19" allows 9 and any other placement 2, always with
     * 1 extra; so for "4" isFinished wants 6 picks in total.
     */
    private void configureLimits(String placeId) {
        // 额外新应用数量配置
        maxExtra = 1;
        if (TextUtils.equals("4", placeId)) {
            maxCount = 5;
        } else if (TextUtils.equals("19", placeId)) {
            maxCount = 9;
        } else {
            maxCount = 2;
        }
    }

    /**
     * channel and adGroup are joined with no separator, so the folder is "/bb_data/" + channel +
     * adGroup + "/" under the self path.
     */
    private void initPaths() {
        relativePath = "/bb_data/" + channel + GoogleAdManager.getInstance().adGroup + "/";
        folderPath = PathUtil.getSelfPath() + relativePath;
        LogUtil.e(TAG, "relativePath = " + relativePath);
        LogUtil.e(TAG, "folderPath = " + folderPath);
    }

    /**
     * Uses the app key as the ad id and the fixed type "default". The image path comes from
     * getDefaultImage, which getDefaultMedia has already pointed at the asset path through
     * setDefaultImage.
     */
    protected ADMediaBean convertDefault(DefaultDataBean defData) {
        ADMediaBean adMediaBean = new ADMediaBean();
        adMediaBean.setAdID(defData.getAppKey());
        adMediaBean.setAdType("default");
        adMediaBean.setAppKey(defData.getAppKey());
        adMediaBean.setAppName(defData.getAppName());
        adMediaBean.setAppLink(defData.getOpenUrl());
        adMediaBean.setUpdateTime(defData.getUpdateTime());
        adMediaBean.setIdent(defData.getIdent());
        adMediaBean.setShowNum(defData.getShowNum());
        adMediaBean.setLocalImagePath(getDefaultImage(defData));
        return adMediaBean;
    }

    /**
     * Joins the lines without newlines. Any exception, such as a missing file, is only printed, so
     * the result is "" or the lines read before the failure, and loadLocalCache treats "" as no
     * cache.
     */
    protected String readLocalJson() {

        String jsonPath = folderPath + zipName + ".json";
        String fileData = "";
        BufferedReader br = null;
        InputStreamReader isr = null;
        FileInputStream is = null;
        try {
            // 打开一个文件输入流
            is = new FileInputStream(jsonPath);
            // 解析文件流中的数据
            isr = new InputStreamReader(is, "UTF-8");
            // 建立一个字符缓存区，提高效率
            br = new BufferedReader(isr);
            // 文件里的行
            String line = "";
            // 文件内容
            while ((line = br.readLine()) != null) {
                fileData += line;
            }
            LogUtil.e(TAG, "fileData = " + fileData);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭输入流
            IOUtil.close(br);
            IOUtil.close(isr);
            IOUtil.close(is);
        }
        return fileData;

    }

    /**
     * <p>
     * 功能：处理谷歌返回的数据
     */
    private void processGoogleData(GoogleDataBean data) {
        if (processing) {
            return;
        }
        processing = true;
        if (data == null) {
            processing = false;
        } else {
            ADJsonBean jsonBean = new ADJsonBean();

            List<GoogleADDetailBean> common = new ArrayList<>();
            if (data.getMedia() != null && data.getMedia().size() > 0) {
                common.addAll(data.getMedia());
            }

            if (data.getRecommend() != null && data.getRecommend().size() > 0) {
                common.addAll(data.getRecommend());
            }

            if (common.size() > 0) {
                jsonBean.setCommon(common);
                // The merged list is written before filtering, so the cache file holds the full
                // server data and preload can filter it again later.
                writeJsonFile(jsonBean);
                extraCount = 0;
                shownCount = 0;
                processJsonBean(jsonBean);
            } else {
                processing = false;
            }
        }
    }

    /**
     * Overwrites the same path readLocalJson reads, creating the folder first; IO errors are
     * printed and leave any earlier file in place.
     */
    private void writeJsonFile(ADJsonBean jsonBean) {
        StringBuilder jsonContent = new StringBuilder();
        FileOutputStream outputStream = null;
        try {
            File jsonFiles = new File(folderPath);
            if (!jsonFiles.exists()) {
                jsonFiles.mkdirs();
            }
            String jsonResponse = gson.toJson(jsonBean);

            jsonContent.append(jsonResponse);
            String jsonPath = folderPath + zipName + ".json";
            outputStream = new FileOutputStream(jsonPath);
            outputStream.write(jsonContent.toString().getBytes("UTF-8"));
            LogUtil.e(TAG, "本地写入数据");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(outputStream);
        }
    }

    /**
     * Resets shownCount and extraCount before selection, as processGoogleData does.
     */
    private void loadLocalCache() {
        if (processing) {
            return;
        }
        processing = true;
        String json = readLocalJson();
        LogUtil.e(TAG, "json数据: " + json);
        if (TextUtils.isEmpty(json)) {
            processing = false;
        } else {
            startTime = System.currentTimeMillis();
            // A JSON syntax error leaves info null, and that branch releases the processing guard.
            Gson gson = new Gson();
            ADJsonBean info = null;
            try {
                info = gson.fromJson(json, ADJsonBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            extraCount = 0;
            shownCount = 0;
            if (info != null) {
                processJsonBean(info);
            } else {
                processing = false;
            }
        }
    }

    /**
     * <p>
     * 功能：检查本地是否有缓存，有则读取缓存
     */
    public void preload() {
        initPaths();
        boolean isExist;
        // In debug builds the absolute folder is checked directly; otherwise
        // BBFileUtil.checkFileInFilesDir receives the relative path.
        if (App.get().debug) {
            File jsonFiles = new File(folderPath);
            isExist = jsonFiles.exists();
        } else {
            isExist = BBFileUtil.checkFileInFilesDir(relativePath);
        }

        LogUtil.e(TAG, "exits =" + isExist);
        if (isExist) {
            loadLocalCache();
        }
    }

    /**
     * <p>
     * 功能：开始处理数据
     */
    private void processJsonBean(ADJsonBean jsonBean) {
        LogUtil.e(TAG, "开始处理数据");

        adList = jsonBean.getCommon();

        removeEmptyImages(adList);

        // 刷新黑名单
        refreshBlackList();

        // 移除在黑名单中的应用
        removeBlacklisted(adList);

        applyLimits();
    }

    /**
     * <p>
     * 功能：移除没有图片的数据
     *
     * @param list 数据源
     */
    private void removeEmptyImages(List<GoogleADDetailBean> list) {
        if (list != null && list.size() > 0) {
            Iterator<GoogleADDetailBean> it = list.iterator();
            while (it.hasNext()) {
                GoogleADDetailBean detailBean = it.next();
                if (TextUtils.isEmpty(detailBean.getImage())) {
                    it.remove();
                }
            }
        }
    }

    private void applyLimits() {
        // With nothing left after filtering, the stored list is deleted. getCachedData then falls
        // back to defaults.
        if (adList == null || adList.size() == 0) {
            processing = false;
            SpUtil.remove(listKey);
            return;
        }
        // selectAds does not reset the counters itself; both callers have already zeroed
        // shownCount and extraCount before processJsonBean.
        adList = selectAds(adList);
        startDownload();
    }

    /**
     * <p>
     * 功能：移除在黑名单中的应用
     *
     * @param list 谷歌广告源
     */
    private void removeBlacklisted(List<GoogleADDetailBean> list) {
        List<BlackAppBean> blackList = getBlackList();
        if (blackList != null && blackList.size() > 0) {
            for (BlackAppBean black : blackList) {
                if (list != null && list.size() > 0) {
                    Iterator<GoogleADDetailBean> it = list.iterator();
                    while (it.hasNext()) {
                        GoogleADDetailBean bean = it.next();
                        if (TextUtils.equals(bean.getIdent(), black.getIdent())) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    // 选择展示的个数
    private List<GoogleADDetailBean> selectAds(List<GoogleADDetailBean> googleChoices) {
        List<GoogleADDetailBean> selected = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        if (googleChoices == null || googleChoices.size() == 0) return selected;
        for (GoogleADDetailBean ad : googleChoices) {
            if (shownCount < maxCount && isInTime(ad) && !isInstalledApp(ad.getAppKey()) && !keys.contains(ad.getAppKey())) {
                selected.add(shownCount, ad);
                shownCount++;
                keys.add(ad.getAppKey());
            } else if (extraCount < maxExtra && isNotStarted(ad) && !isInstalledApp(ad.getAppKey()) && !keys.contains(ad.getAppKey())) {
                extraCount++;
                selected.add(ad);
                keys.add(ad.getAppKey());
            }
        }
        return selected;
    }

    protected boolean isInTime(GoogleADDetailBean ad) {
        return BusinessAdUtil.inTime(ad.getStartTime(), ad.getEndTime());
    }

    protected boolean isNotStarted(GoogleADDetailBean ad) {
        return BusinessAdUtil.notStarted(ad.getStartTime());
    }

    /**
     * <p>
     * 功能：黑名单应用处理
     */
    protected void refreshBlackList() {
        List<BlackAppBean> blackList = getBlackList();
        List<String> blackIdentList = new ArrayList<>();
        if (blackList != null && blackList.size() != 0) {
            for (BlackAppBean black : blackList) {
                if (!TextUtils.isEmpty(black.getIdent())) {
                    blackIdentList.add(black.getIdent());
                }
            }
            List<String> strList = new ArrayList<>();
            for (String s : blackIdentList) {
                if (Collections.frequency(strList, s) < 1) {
                    strList.add(s);
                }
            }
            boolean isNeedRotate = true;
            for (GoogleADDetailBean ad : adList) {
                if (!strList.contains(ad.getIdent()) && !isInstalledApp(ad.getAppKey()) && isInTime(ad)) {
                    isNeedRotate = false;
                    break;
                }
            }
            if (isNeedRotate) {
                rotateBlackList();
            } else {
                updateBlackList(blackList);
            }
        }
    }

    /**
     * Prunes only when entries exist; the result is saved, and an empty result removes the key.
     */
    private void updateBlackList(List<BlackAppBean> blackList) {
        if (blackList.size() == 0) return;
        List<BlackAppBean> newBlackList = isNotEmpty(adList) ? filterByUpdateTime(blackList, adList) : blackList;
        saveBlackListToSp(newBlackList);
    }

    /**
     * Mutates and returns the given list: an entry goes when an ad with the same ident has a
     * different updateTime. For example, blacklist (x, "10") with ad (x, "11") drops x, so x
     * becomes eligible again, while ad (x, "10") keeps it.
     */
    private List<BlackAppBean> filterByUpdateTime(List<BlackAppBean> blackList, List<GoogleADDetailBean> ads) {
        for (GoogleADDetailBean ad : ads) {
            Iterator<BlackAppBean> it = blackList.iterator();
            while (it.hasNext()) {
                BlackAppBean bl = it.next();
                if (TextUtils.equals(bl.getIdent(), ad.getIdent()) && !TextUtils.equals(bl.getUpdateTime(), ad.getUpdateTime())) {
                    it.remove();
                }
            }
        }
        return blackList;
    }

    private void saveBlackListToSp(List<BlackAppBean> blackList) {
        if (blackList != null && blackList.size() != 0) {
            String gsonStr = new Gson().toJson(blackList);
            saveString(blackListKey, gsonStr);
        } else {
            removeKey(blackListKey);
        }
    }

    private void saveString(String key, String data) {
        SpUtil.putString(key, data);
    }

    // 轮转
    private void rotateBlackList() {
        LogUtil.e(TAG, "轮转时长");
        removeKey(blackListKey);
    }

    private void removeKey(String key) {
        SpUtil.remove(key);
    }

    /**
     * Returns null both for a missing value and for a stored empty array, which is why callers
     * test for null and for size.
     */
    private List<BlackAppBean> getBlackList() {
        String strJson = getBlackListJson();
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<BlackAppBean>>() {
            }.getType();
            List<BlackAppBean> list = gson.fromJson(strJson, listType);
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    private String getBlackListJson() {
        return SpUtil.getString(blackListKey, "");
    }

    /**
     * The host app's own package always counts as installed. Otherwise the key must appear in
     * InstallUtil's list, and an empty list or empty key gives false.
     */
    private boolean isInstalledApp(String appKey) {
        if (App.get().packName.equals(appKey)) {
            return true;
        }
        if (InstallUtil.get().getInstalledApps().size() > 0 && !TextUtils.isEmpty(appKey)) {
            return InstallUtil.get().getInstalledApps().contains(appKey);
        }
        return false;
    }

    /**
     * Matches on ident alone and reparses the stored JSON on every call.
     */
    boolean isInBlackList(GoogleADDetailBean ad) {
        String ident = ad.getIdent();
        List<BlackAppBean> blackList = getBlackList();
        if (blackList != null && blackList.size() > 0) {
            for (BlackAppBean black : blackList) {
                if (TextUtils.equals(ident, black.getIdent())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The ident is the third "_" segment of the key, so "selfad_4_abc" gives "abc". With 2 stored
     * shows and showNum "3", curNum is 3, which is not below 3, so the entry is blacklisted; with
     * 0 stored, "1" is saved instead.
     */
    public void handleEvent(String key, String updateTime, String showNumStr) {
        String times = getStoredValue(key);
        String ident = key.split("_")[2];
        int maxNum = IntegerUtil.str2Int(showNumStr);
        int curNum = IntegerUtil.str2Int(times) + 1;
        LogUtil.e(TAG, "key = " + key);
        LogUtil.e(TAG, "updateTime = " + updateTime);
        LogUtil.e(TAG, "showNumStr = " + showNumStr);
        LogUtil.e(TAG, "curNum = " + curNum);

        if (curNum < maxNum) {
            saveString(key, curNum + "");
            return;
        }
        // 展示次数达到上限后加入黑名单
        if ("-1".equals(updateTime)) {
            addToDefaultBlackList(ident);
        } else {
            addToBlackList(ident, updateTime);
        }
    }

    /**
     * Missing or empty values read as "0", so a first show counts as 1.
     */
    public String getStoredValue(String key) {
        String value = SpUtil.getString(key, "");
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * When no list is stored, a one-entry list is created and the creation time recorded;
     * otherwise the new bean is added only if List.contains, and so BlackAppBean.equals, finds no
     * match.
     */
    private void addToBlackList(String identAppkey, String updateTime) {
        String keyShow = "selfad_" + placeId + "_" + identAppkey;
        LogUtil.e(TAG, "addBlackList appkey =" + identAppkey);

        List<BlackAppBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(getBlackListJson())) {
            list.add(new BlackAppBean(identAppkey, updateTime));
            saveCreateTime();
            LogUtil.e(TAG, "blackList create");
        } else {
            list = getBlackList();
            if (list != null && list.size() > 0) {
                BlackAppBean blackAppbean = new BlackAppBean(identAppkey, updateTime);
                if (!list.contains(blackAppbean)) {
                    list.add(blackAppbean);
                }
            }
        }
        removeKey(keyShow);
        saveBlackListToSp(list);
    }

    /**
     * Stores whole seconds, and only if no creation time exists yet.
     */
    private void saveCreateTime() {
        String createTime = System.currentTimeMillis() / 1000 + "";
        String create_key = blackListKey + "_create";
        if (TextUtils.isEmpty(getCreateTime())) {
            saveString(create_key, createTime);
        }
    }

    private String getCreateTime() {
        String create_key = blackListKey + "_create";
        return SpUtil.getString(create_key, "");
    }

    public boolean isFinished() {
        int totalCount = maxCount + maxExtra;
        return shownCount + extraCount == totalCount;
    }

    /**
     * The selected list is saved before the walk starts. An empty selection goes straight to
     * finishProcess without saving, so the previously saved list stays in SpUtil.
     */
    protected void startDownload() {
        if (adList.size() == 0) {
            finishProcess();
            return;
        }

        saveByType("selfad");
        currentIndex = 0;
        downloadCurrent();
    }

    /**
     * parseList of an empty string gives null, since Gson returns null for empty input.
     */
    protected List<GoogleADDetailBean> loadListFromSp(String listKey) {
        String json = SpUtil.getString(listKey, "");
        return parseList(json);
    }

    /**
     * The walk recurses through downloadOne while local images exist. After onImageFailed it
     * resumes only when something calls this again, as onAdShown does for "selfad" entries.
     */
    private void downloadCurrent() {
        if (adList.size() != currentIndex) {
            GoogleADDetailBean adDetailBean = adList.get(currentIndex);
            downloadOne(adDetailBean);
        } else {
            finishProcess();
        }
    }

    /**
     * Clearing adList empties the working list only; the JSON saved by saveByType is a separate
     * string and stays.
     */
    private void finishProcess() {
        processing = false;
        long nowTime = System.currentTimeMillis();
        LogUtil.e(TAG, "数据处理结束，开始时间：" + startTime + ",结束时间：" + nowTime + ",总费时：" + (nowTime - startTime));
        clearByType("selfad");
    }

    /**
     * Only the "selfad" type continues the walk; for other types, only the processing guard may be
     * cleared.
     */
    protected void onAdShown(GoogleADDetailBean ad) {
        if (isAllDone()) {
            processing = false;
        }
        switch (ad.getAdType()) {
            case "selfad":
                downloadCurrent();
                break;
        }
    }

    private void clearByType(String adType) {
        switch (adType) {
            case "selfad":
                clearLists(adList, null);
                break;
        }
    }

    /**
     * The only caller passes null as the second list, so only mainList is cleared.
     */
    private void clearLists(List<GoogleADDetailBean> mainList, List<GoogleADDetailBean> slaveList) {
        if (mainList != null) {
            mainList.clear();
        }
        if (slaveList != null) {
            slaveList.clear();
        }
    }

    /**
     * localImagePath was set by setPaths when saveByType serialized the list, so a file already at
     * that path counts as done, and processing is released when it is the last entry.
     */
    private void downloadOne(GoogleADDetailBean adDetailBean) {
        currentIndex++;

        boolean imageDownloaded = BBFileUtil.checkFile(adDetailBean.getLocalImagePath());
        if (imageDownloaded) {
            if (isAllDone()) {
                processing = false;
            }
            onItemReady(adDetailBean);
            downloadCurrent();
        } else {
            onImageFailed(adDetailBean);
        }
    }

    /**
     * Empty hook that subclasses may override; it is called for each entry whose local image
     * already exists.
     */
    protected void onItemReady(GoogleADDetailBean adDetailBean) {
    }

    protected abstract void onImageFailed(GoogleADDetailBean adDetailBean);

    /**
     * Compares the first "|" part of the value under zipName with the folder's modification time
     * in seconds. A missing value, a value without "|" or a mismatch deletes the folder and
     * reports stale.
     */
    private boolean isFolderStale() {
        String spKeyValue = SpUtil.getString(zipName, "");
        if (TextUtils.isEmpty(spKeyValue)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        }
        String localTimeStr = spKeyValue.split("\\|").length > 1 ? spKeyValue.split("\\|")[0] : "";
        File iconFolder = new File(folderPath);

        String lastTime = iconFolder.lastModified() / 1000 + "";
        LogUtil.e(TAG, "当前文件夹时间 = " + lastTime);
        LogUtil.e(TAG, "本地文件夹时间 = " + localTimeStr);
        if (!TextUtils.equals(lastTime, localTimeStr)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same scheme as isFolderStale, but compares the second "|" part with jsonInfo's update time,
     * so jsonInfo must be set before this runs.
     */
    private boolean isJsonStale() {

        String spKeyValue = SpUtil.getString(zipName, "");
        if (TextUtils.isEmpty(spKeyValue)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        }
        String localJsonTime = spKeyValue.split("\\|").length > 1 ? spKeyValue.split("\\|")[1] : "";
        String curJsonTime = jsonInfo.getUpdatetime();
        LogUtil.e(TAG, "文件更新时间 = " + curJsonTime);

        LogUtil.e(TAG, "本地文件更新时间 = " + localJsonTime);
        if (!TextUtils.equals(curJsonTime, localJsonTime)) {
            BBFileUtil.removeFile(folderPath);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes the entry's image folder and its two SpUtil keys: placeId_adType_ident and, when the
     * entry has an app key, placeId_appKey.
     */
    protected void removeAdCache(GoogleADDetailBean adDetailBean) {
        if (!TextUtils.isEmpty(adDetailBean.getFolderPath())) {
            BBFileUtil.removeFile(adDetailBean.getFolderPath());
        }
        SpUtil.remove(placeId + "_" + adDetailBean.getAdType() + "_" + adDetailBean.getIdent());
        if (!TextUtils.isEmpty(adDetailBean.getAppKey())) {
            SpUtil.remove(placeId + "_" + adDetailBean.getAppKey());
        }
    }

    protected void removeAdsCache(List<GoogleADDetailBean> adDetailBeen) {
        if (adDetailBeen != null) {
            for (GoogleADDetailBean adDetailBean : adDetailBeen) {
                removeAdCache(adDetailBean);
            }
        }
    }

    protected void saveByType(String adType) {
        switch (adType) {
            case "selfad":
                saveList(adList, listKey);
                break;
        }
    }

    /**
     * prepareAndSerialize runs before the change check, so every entry gets its paths even when
     * the saved JSON is identical and nothing is written.
     */
    public void saveList(List<GoogleADDetailBean> dataList, String key) {
        if (dataList.size() == 0) return;
        String newList = prepareAndSerialize(dataList);
        if (!isChanged(key, newList)) return;
        LogUtil.e(TAG, "本地保存数据：" + newList);
        SpUtil.putString(key, newList);
    }

    protected boolean isChanged(String key, String newList) {
        String oldList = SpUtil.getString(key, "");
        return !TextUtils.equals(oldList, newList);
    }

    /**
     * The URL is the resource base URL joined to getImageUrl's value; exceptions thrown while
     * setting up the download are printed and no callback is made for them.
     */
    protected void downloadImage(final GoogleADDetailBean data, final DownloadCallback callback) {
        String url = UrlUtil.getUrl4ResourceUrl() + getImageUrl(data);
        LogUtil.e(TAG, "url ->" + url);
        LogUtil.e(TAG, "appkey ->" + data.getAppKey());
        try {
            downloadResource(data, url, null, data.getFolderPath(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridable; setPaths also derives the local file name from it, so an override changes where
     * images are looked for.
     */
    String getImageUrl(GoogleADDetailBean data) {
        return data.getImage();
    }

    String getDefaultImage(DefaultDataBean defData) {
        return defData.getImage();
    }

    /**
     * Defaults are added only until minCount is reached. When a list was saved, defaults whose app
     * key matches a saved entry are skipped; for example, minCount 3, saved [a] and defaults [a,
     * b, c] give [a, b, c], with the default a skipped. A saved "[]" is non-null, so it takes the
     * de-duplicating branch.
     */
    public String getCachedData() {
        processedKeys = new ArrayList<>();
        List<ADMediaBean> medias = new ArrayList<>();
        List<ADMediaBean> medias_g = getCachedMedia();

        if (medias_g != null) {
            medias.addAll(medias_g);
        }

        if (medias.size() < minCount) {
            List<ADMediaBean> medias_d = getDefaultMediaList();
            if (medias_g != null) {
                if (medias_d != null) {
                    for (ADMediaBean data_d : medias_d) {
                        boolean exists = false;
                        for (ADMediaBean data_g : medias_g) {
                            if (TextUtils.equals(data_d.getAppKey(), data_g.getAppKey())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            medias.add(data_d);
                        }
                        if (medias.size() >= minCount) {
                            break;
                        }
                    }
                }
            } else {
                if (medias_d != null) {
                    for (ADMediaBean media_d : medias_d) {
                        medias.add(media_d);
                        if (medias.size() >= minCount) {
                            break;
                        }
                    }
                }
            }
        }

        String result = gson.toJson(medias);
        LogUtil.e(TAG, "获取的数据是" + result);
        return result;
    }

    /**
     * Null when nothing is saved under listKey; conversion is left to the subclass.
     */
    public List<ADMediaBean> getCachedMedia() {
        List<GoogleADDetailBean> cachedList = parseList(SpUtil.getString(listKey, ""));
        if (cachedList != null) {
            return convertToMedia(cachedList);
        }
        return null;
    }

    protected abstract List<ADMediaBean> convertToMedia(List<GoogleADDetailBean> data);

    /**
     * <p>
     * 功能：下载素材资源
     *
     * @param url      资源url
     * @param fileName 文件名
     * @param folder   文件夹
     */
    protected void downloadResource(final GoogleADDetailBean data, final String url, final String fileName, final String folder, final DownloadCallback callback) {
        BusinessAdUtil.sendUmeng4DownloadImageCount(placeId);
        callback.onStart(data);
        DownloadInfo downloadInfo = DownloadManager.get().getDownloadInfo(url, null, fileName, folder);
        DownloadManager.get().dlMediaResourceWithPool(downloadInfo, new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo info) {
                if (info.state == DownloadInfo.STATE_DONE) {
                    BusinessAdUtil.sendUmeng4DownloadImageSuccess(placeId);
                    try {
                        callback.onDownloaded(data, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (info.state == DownloadInfo.STATE_FAILED) {
                    callback.onFail(data, info);
                    BusinessAdUtil.sendUmeng4DownloadImageFauilt(placeId, info.errorCode + "_" + info.errorInfo);
                }
            }
        });
    }

    protected List<GoogleADDetailBean> parseList(String json) {
        Type listType = new TypeToken<List<GoogleADDetailBean>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * Mutates each entry, setting its folder, file name and local image path before serializing.
     */
    protected String prepareAndSerialize(List<GoogleADDetailBean> dataList) {
        for (GoogleADDetailBean data : dataList) {
            setPaths(data);
        }
        return gson.toJson(dataList);
    }

    /**
     * Returning null here means getCachedData adds no defaults unless a subclass overrides it.
     */
    protected List<ADMediaBean> getDefaultMediaList() {
        return null;
    }

    private boolean isNotEmpty(List<GoogleADDetailBean> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * The default blacklist may be cleared first. Each image path gets the asset prefix unless it
     * already has it, so "a.png" becomes "res/img/xx/g/recommend/a.png", and the prefixed path is
     * written back onto the entry.
     */
    protected List<ADMediaBean> getDefaultMedia() {
        if (defaultList != null && defaultList.size() > 0) {
            filterDefaultBlackList();
            List<ADMediaBean> list = new ArrayList<>();
            for (int i = 0; i < defaultList.size(); i++) {
                DefaultDataBean defData = defaultList.get(i);
                String imagePath = getImagePath(defData);
                if (!imagePath.startsWith("res/img/xx/g/recommend/")) {
                    imagePath = "res/img/xx/g/recommend/" + imagePath;
                }
                boolean isExists = AssetsUtil.checkFileExist(App.get(), imagePath);
                // A default is used only if its asset exists, the app isn't installed, it isn't
                // default-blacklisted and its app key wasn't used yet in this getCachedData call.
                if (isExists && !isInstalledApp(defData.getAppKey()) && !isDefaultBlacklisted(defData) && !checkAndAddKey(defData.getAppKey())) {
                    setDefaultImage(defData, imagePath);
                    ADMediaBean adMediaBean = convertDefault(defData);
                    list.add(adMediaBean);
                }
            }
            if (list.size() > 0) {
                return list;
            }
        }
        LogPao.addAdLog(TAG + "getDefault = null");
        return null;
    }

    protected void setDefaultImage(DefaultDataBean defaultDataBean, String path) {
        defaultDataBean.setImage(path);
    }

    protected String getImagePath(DefaultDataBean defaultDataBean) {
        return defaultDataBean.getImage();
    }

    /**
     * Unlike refreshBlackList there is no pruning step: the default blacklist is cleared only when
     * every default entry is blacklisted or installed. For example, defaults p and q, blacklist
     * [p] and q installed clears it.
     */
    private void filterDefaultBlackList() {
        List<String> blackList = getDefaultBlackList();
        List<String> blackIdentList = new ArrayList<>();
        if (blackList != null && blackList.size() != 0) {
            for (String black : blackList) {
                if (!TextUtils.isEmpty(black)) {
                    blackIdentList.add(black);
                }
            }
            List<String> strList = new ArrayList<>();
            for (String s : blackIdentList) {
                if (Collections.frequency(strList, s) < 1) {
                    strList.add(s);
                }
            }
            boolean isNeedRotate = true;
            for (DefaultDataBean ad : defaultList) {
                if (!containsIdent(strList, ad.getIdent()) && !isInstalledApp(ad.getAppKey()) && !App.get().packName.equals(ad.getAppKey())) {
                    isNeedRotate = false;
                    break;
                }
            }
            if (isNeedRotate) {
                clearDefaultBlackList();
            }
        }
    }

    private boolean containsIdent(List<String> blackList, String ident) {
        if (blackList != null && blackList.size() > 0) {
            for (String black : blackList) {
                if (TextUtils.equals(black, ident)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same null-on-empty rule as getBlackList, but for plain ident strings.
     */
    private List<String> getDefaultBlackList() {
        String strJson = getSpString(defaultBlackKey);
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            List<String> list = gson.fromJson(strJson, listType);
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    private String getSpString(String defaultBlackKey) {
        return SpUtil.getString(defaultBlackKey, "");
    }

    private void clearDefaultBlackList() {
        removeKey(defaultBlackKey);
    }

    /**
     * Parses the stored JSON again on each call, which means once per default entry in
     * getDefaultMedia.
     */
    private boolean isDefaultBlacklisted(DefaultDataBean ad) {
        String ident = ad.getIdent();
        List<String> blackList = getDefaultBlackList();
        if (blackList != null && blackList.size() > 0) {
            for (String black : blackList) {
                if (TextUtils.equals(ident, black)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors addToBlackList, storing only the ident, with no update time and no creation time.
     */
    private void addToDefaultBlackList(String ident) {
        String keyShow = "selfad_" + placeId + "_" + ident;
        LogUtil.e(TAG, "addDefBList ident =" + ident);
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(getSpString(defaultBlackKey))) {
            list.add(ident);
            LogUtil.e(TAG, "DefBList create");
        } else {
            list = getDefaultBlackList();
            if (list != null && list.size() > 0) {
                if (!list.contains(ident)) {
                    list.add(ident);
                }
            }
        }

        removeKey(keyShow);
        saveDefaultBlackList(list);
    }

    private void saveDefaultBlackList(List<String> blackList) {
        if (blackList != null && blackList.size() != 0) {
            String gsonStr = new Gson().toJson(blackList);
            saveString(defaultBlackKey, gsonStr);
        } else {
            removeKey(defaultBlackKey);
        }
    }

    /**
     * The suffix test is case-sensitive, so ".PNG" fails, and the file must also exist.
     */
    boolean hasValidPng(GoogleADDetailBean data) {
        return !TextUtils.isEmpty(data.getLocalImagePath()) && data.getLocalImagePath().endsWith(".png") && BBFileUtil.checkFile(data.getLocalImagePath());
    }

    /**
     * channel and ident are joined with no separator: channel "c" and ident "42" give
     * "/bb_zmt/c42". The local image path is that folder, under the self path, plus "/" and the
     * file name taken from the image URL.
     */
    private void setPaths(GoogleADDetailBean data) {
        data.setRelativePath("/bb_zmt/" + channel + data.getIdent());
        data.setFolderPath(PathUtil.getSelfPath() + data.getRelativePath());
        data.setFileName(StringUtil.getFileName(getImageUrl(data)));
        data.setLocalImagePath(data.getFolderPath() + "/" + data.getFileName());
    }
}
