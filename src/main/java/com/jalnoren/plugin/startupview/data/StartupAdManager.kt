/*
 * Holds the one startup ad chosen for the splash screen and serves it to the view and to
 * StartupAnalytics. The ad comes from GoogleAdPao for international builds, otherwise from
 * BBAdSystemPao. loadAd clears and refills adBean, so hasAd, getAdBean, the bitmap loaders and
 * click handling reflect only the last load, and they return null or do nothing when it found no
 * ad. A click passes a one-second Once debounce in onClick. A paid ad then opens by its openType.
 * A self-promoted app is recorded and opened through an OpenAppBean that carries analysis beans
 * and verify info into MarketUtil.openRecommendApp.
 */
package com.jalnoren.plugin.startupview.data

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.bean.AnalysisBean
import com.jalnoren.bean.OpenAppBean
import com.jalnoren.bean.ShowVerifyInfoBean
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.analytics.StartupAnalytics
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.TimeUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import jonathanfinerty.once.Once
import java.util.concurrent.TimeUnit

object StartupAdManager {

    private const val LOG_TAG = "PluginStartupView"
    /**
     * Once key used by onClick to drop repeated taps.
     */
    private const val EVENT_ONCE_KEY = "ONCE_PLUGIN_STARTUPRE_CLICK"
    /**
     * Key in App.get().METADATA; isMetadataEnabled returns false when it is absent.
     */
    private const val METADATA_KEY = "F3"

    /**
     * First element of the last parsed ad list; null before any load and after a load that yielded
     * nothing.
     */
    private var adBean: ADMediaBean? = null
    /**
     * Set only when an app is opened from a click, then read by recordAppAction; it keeps the
     * previous value until the next open.
     */
    private var openAppBean: OpenAppBean? = null

    fun loadAd() {
        // Cleared first, so a failed request or parse leaves no ad from an earlier load.
        adBean = null
        val data = if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.getADData("1")
        } else {
            BBAdSystemPao.getADData("1")
        }
        LogUtil.i(LOG_TAG, "getdata: $data")

        if (!TextUtils.isEmpty(data)) {
            var jsonStr = data
            // A single object is wrapped so that it parses as a list
            if (jsonStr.startsWith("{")) {
                // E.g. "{...}" becomes "[{...}]", a list of one ad.
                jsonStr = "[$jsonStr]"
            }
            // Malformed JSON is treated as no ad rather than thrown.
            val adBeans = try {
                Gson().fromJson<List<ADMediaBean>?>(
                    jsonStr, object : TypeToken<List<ADMediaBean>>() {}.type
                )
            } catch (e: JsonSyntaxException) {
                null
            }
            if (adBeans != null && adBeans.isNotEmpty()) {
                // Only the first ad is kept; the rest of the list is dropped.
                adBean = adBeans[0]
            }
        }
    }

    fun hasAd() = adBean != null

    fun getAdBean() = adBean

    /**
     * Independent self ads are skipped; others write their show time under "selfad_1_" plus the
     * ad's ident, passing updateTime and showNum.
     */
    fun recordShowTime() {
        adBean.let { bean ->
            if (bean != null && !BusinessAdUtil.isIndependentSelfAd(bean.mediaType)) {
                BBAdSystemPao.writeShowTime(
                    "selfad_1_${bean.ident}", bean.updateTime, bean.showNum
                )
            }
        }
    }

    fun loadAdBitmap(): Bitmap? {
        val bean = adBean ?: return null
        // Default ads load localImagePath from assets, all others from the file system.
        return if (BusinessAdUtil.isDefaultAd(bean.adType)) {
            BitmapUtil.getBitmapFromAssets(bean.localImagePath)
        } else {
            BitmapUtil.getBitmapFromPath(bean.localImagePath)
        }
    }

    fun isFirstPublishShowable() = ApkUtil.isFirstPublish() && !ApkUtil.isDomesticChannelInternationalApp()

    fun isMetadataEnabled(): Boolean = App.get().METADATA.getBoolean(METADATA_KEY, false)

    fun shouldUseChannel(): Boolean = "A023_SDK" == App.get().channel
            || ApkUtil.isDomesticChannelInternationalApp()
            || ApkUtil.isInternationalApp()

    fun isThirdAd() = BusinessAdUtil.isThirdAd(adBean?.adType)

    fun isAdType() = BusinessAdUtil.isAd(adBean?.adType)

    fun canShowAd(): Boolean {
        val type = adBean?.adType
        // Types "ad" and "thirdad" can show on any network; any other type, and no ad at all, need
        // active WiFi.
        return "ad" == type || "thirdad" == type || NetUtil.isWiFiActive()
    }

    fun loadLogoBitmap(context: Context, alignment: String?): Bitmap? {
        // Only the exact, case-sensitive "CENTER" picks the centered logo; null or anything else
        // gives "res/img/f2_logo_left.png".
        val hDir = if ("CENTER" == alignment) "center" else "left"
        val assetPath = "res/img/f2_logo_$hDir.png"
        return BitmapUtil.getBitmapFromAssets(context, assetPath)
    }

    fun getCopyright(): String {
        var year = TimeUtil.getNowYear()
        if (year < 2018) year += 1
        return String.format(
            UIUtil.getString(R.string.copyright), year
        )
    }

    fun onClick() {
        // The key is marked before any work, so a second tap within one second is ignored.
        if (!Once.beenDone(TimeUnit.SECONDS, 1, EVENT_ONCE_KEY)) {
            Once.markDone(EVENT_ONCE_KEY)
            LogUtil.e(LOG_TAG, "click")
            // A click does anything only with network, a loaded ad and a non-empty appLink.
            if (NetUtil.isNetActive() && adBean != null && !TextUtils.isEmpty(adBean?.appLink)) {
                // Paid ads go to openAd. Third-party ads are not handled here, and the remaining
                // self ads go to openAppRecord.
                if (isAdType()) {
                    openAd()
                } else if (!isThirdAd()) {
                    openAppRecord()
                }
            }
        }
    }

    private fun openAd() {
        StartupAnalytics.reportAdClick(true)
        // openType "1" opens the app, "2" opens the web view for slot "1", and other values only
        // report the click.
        when (adBean?.openType) {
            "1" -> openAppWithOpenBean()
            "2" -> BBAdSystemPao.addAdWebView("1")
        }
    }

    private fun openAppRecord() {
        // The !! below relies on onClick having checked that adBean is non-null.
        StartupAnalytics.reportAdDisplay(true)
        AiolosAnalytics.get().recordEvent(
            "EADB1E00-F54F-0A83-4C6E-4C1A400515AF", adBean!!.appKey
        )
        openAppWithOpenBean()
    }

    private fun openAppWithOpenBean() {
        openAppBean = buildOpenAppBean()
        recordAppAction(true)
    }

    /**
     * Public and uses adBean!!, so callers need a loaded ad. For non-paid ads, the state is the
     * open label if installed, install if downloaded, the channel label if the download market
     * applies, else download. The state is tracked under appKey and recorded. keepVerifyInfo false
     * strips the verify info before opening.
     */
    fun recordAppAction(keepVerifyInfo: Boolean) {
        val bean = adBean!!
        if (!BusinessAdUtil.isAd(bean.adType)) {
            val appKey = bean.appKey
            val state = when {
                ApkUtil.isInstalled(appKey) -> "打开"
                ApkUtil.isDownloaded(appKey) -> "安装"
                BusinessMarketUtil.checkDownloadMarket() -> "跳转渠道"
                else -> "下载"
            }
            val params = hashMapOf<String, String>()
            params[appKey] = state
            AiolosAnalytics.get().startTrack("ZMT001", params)
            AiolosAnalytics.get().recordEvent(
                "4FC79383-302E-96AD-CAF6-848FEADB6468", state
            )
        }
        openAppBean?.let {
            if (!keepVerifyInfo) it.showVerifyInfoBean = null
        }
        // Passes null if no app has been opened since startup.
        MarketUtil.openRecommendApp(openAppBean)
    }

    /**
     * Copies the ad's fields and picks the analysis list by paid or self ad. With no ad, the bean
     * carries only the verify info.
     */
    private fun buildOpenAppBean(): OpenAppBean {
        val bean = OpenAppBean()
        adBean?.let { ad ->
            bean.appKey = ad.appKey
            bean.appName = ad.appName
            bean.type = "1"
            bean.adType = ad.adType
            bean.url = ad.appLink
            bean.adId = ad.adID
            bean.analysisBeanList = if (BusinessAdUtil.isAd(ad.adType)) {
                buildAdAnalysisList()
            } else {
                buildDefaultAnalysisList()
            }
        }
        val verifyInfo = ShowVerifyInfoBean().apply {
            verifyKind = 6
            requestCode = 8430
            verifyPlace = "开屏"
        }
        bean.showVerifyInfoBean = verifyInfo
        return bean
    }

    /**
     * Four beans, statuses "1" to "4" with apiTag "1", each paired with an event ID, then the same
     * four again with apiTag "3". If a clone throws, the list keeps what was added so far; a
     * failure on the first clone leaves only the base bean.
     */
    private fun buildAdAnalysisList(): List<AnalysisBean> {
        val list = arrayListOf<AnalysisBean>()
        val bean = AnalysisBean().apply {
            status = "1"
            apiTag = "1"
            str1 = StartupAnalytics.EVENT_SPLASH_SHOW
            str2 = adBean!!.adID
        }
        list.add(bean)
        try {
            val netBean = bean.clone().apply { status = "2"; str1 = StartupAnalytics.EVENT_NET }
            list.add(netBean)
            val loadBean = bean.clone().apply { status = "3"; str1 = StartupAnalytics.EVENT_LOAD }
            list.add(loadBean)
            val showTimeBean = bean.clone().apply { status = "4"; str1 = StartupAnalytics.EVENT_SHOW_TIME }
            list.add(showTimeBean)
            list.add(bean.clone().apply { apiTag = "3" })
            // These copies are cloned from the tagged beans so they keep each status and str1.
            list.add(netBean.clone().apply { apiTag = "3" })
            list.add(loadBean.clone().apply { apiTag = "3" })
            list.add(showTimeBean.clone().apply { apiTag = "3" })
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * One base bean with apiTag "2" plus three clones, statuses "2" to "4" with the show, click
     * and download IDs. str2 checks the default adType first, before the mediaType labels.
     */
    private fun buildDefaultAnalysisList(): List<AnalysisBean> {
        val list = arrayListOf<AnalysisBean>()
        val bean = AnalysisBean().apply {
            status = "1"
            apiTag = "2"
            str1 = StartupAnalytics.EVENT_DEFAULT
            val ad = adBean!!
            str2 = when {
                BusinessAdUtil.isDefaultAd(ad.adType) -> "默认图"
                BusinessAdUtil.isIndependentSelfAd(ad.mediaType) -> "独立开屏"
                BusinessAdUtil.isAllAgeSelfAd(ad.mediaType) -> "通龄"
                else -> BusinessAdUtil.getStrFromMediaAge(ad.mediaAge)
            }
            // Default ads are identified by appKey, others by adID, as in
            // StartupAnalytics.reportAdEvent.
            str3 = if (BusinessAdUtil.isDefaultAd(ad.adType)) ad.appKey else ad.adID
        }
        list.add(bean)
        try {
            list.add(bean.clone().apply { status = "2"; str1 = StartupAnalytics.EVENT_AD_SHOW })
            list.add(bean.clone().apply { status = "3"; str1 = StartupAnalytics.EVENT_AD_CLICK })
            list.add(bean.clone().apply { status = "4"; str1 = StartupAnalytics.EVENT_AD_DOWNLOAD })
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return list
    }
}
