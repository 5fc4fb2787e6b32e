/*
 * Sends startup-screen analytics events through UmengAnalytics and Aiolos, reading the current ad
 * from StartupAdManager and network and market state from NetUtil and BusinessMarketUtil. Each
 * public report method picks an event ID and labels case by case, then sends one map event.
 * reportAdDisplay can add an Aiolos event and a network event for default ads. The ad-based
 * reporters return without sending anything while StartupAdManager holds no ad, so
 * StartupAdManager.loadAd must have found one first. The public EVENT_ constants are also used by
 * StartupAdManager as tags in its analysis bean lists.
 */
package com.jalnoren.plugin.startupview.analytics

import com.jalnoren.aiolos.Aiolos
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.managers.DeviceInfoManager
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.plugin.startupview.data.StartupAdManager

object StartupAnalytics {

    /**
     * The public IDs are read by StartupAdManager when it builds analysis beans; the private ones
     * are sent only from this object.
     */
    const val EVENT_SPLASH_SHOW = "D5DF1AE929D342BF75BA5DE593AE1624"
    const val EVENT_AD_SHOW = "418e3b49b3ba493dae094fa0d55e434c"
    const val EVENT_CLICK = "bf7f6864520a4e2aa3fd375f219de6d4"
    const val EVENT_AD_CLICK = "0a61410f0f0e482192367048c552944d"
    const val EVENT_AD_DOWNLOAD = "b166bb0133864069b0e59fced80d472b"
    const val EVENT_SKIP = "46c09d3456634dc7b271e13888773c74"
    const val EVENT_NET = "CEBB467BBF3665B9C0884C96883893B8"
    const val EVENT_OPEN_CLICK = "17cf83c05dcc47de92c4d1bac5a9b25f"
    const val EVENT_CLOSE = "05e70cec994746888e18121f89f4ae91"
    const val EVENT_LOAD = "22862B4BB7CB9A61EA7E4CAFA57E849A"
    const val EVENT_REPORT = "1968682b7a144dc8a3c93d43451f22a8"
    const val EVENT_SHOW_TIME = "1AB17F2743BC86FA7DD09E56A7D1590B"
    const val EVENT_DEFAULT = "d716026a67684c4895e7ff0db8917512"
    private const val EVENT_STATUS_SUMMARY = "1EA67A5C5EF170FCD61A836A33586831"
    private const val EVENT_AD_SHOW_WIFI = "6A78B6C861B96977AF76380EF01B7583"
    private const val EVENT_OPEN_NET = "2FC9476BFA62A16B52704E7D581EFE96"
    private const val EVENT_AD_SHOW_SKIP = "488cada247f640ce814cf72f51e115ff"
    private const val EVENT_AD_OPEN = "be020d6b708e4574ade12ccdad3e3d21"
    private const val EVENT_OPEN_TYPE_SUCCESS = "F1CF6AE55C343D469D3158E63701FFED"
    private const val EVENT_TRIGGER = "1FD7C4302E61FF600854C46B6B803CA1"
    private const val EVENT_DOWNLOAD_MARKET = "0A16C028B3A8119A11C0A31FA01E959B"

    /**
     * The status joins the market label and the network label with an underscore, e.g.
     * "跳转渠道_WIFI". The reason takes the first matching condition, so with WiFi off it is the
     * no-WiFi label whatever the ad state is.
     */
    fun reportStartupStatus() {
        val marketLabel = if (BusinessMarketUtil.checkDownloadMarket()) "跳转渠道" else "非跳转渠道"
        // WiFi is checked before mobile data, so a device with both active is labelled WIFI.
        val networkLabel = if (NetUtil.isWiFiActive()) "WIFI" else if (NetUtil.isUseTraffic()) "数据网络" else "无网络"
        val status = "${marketLabel}_$networkLabel"
        val reason = when {
            !NetUtil.isWiFiActive() -> "无wifi"
            !AdManagerPao.isMediaStartUpOpen() -> "关闭自媒体开关"
            StartupAdManager.isMetadataEnabled() -> "关闭自媒体开关"
            !StartupAdManager.hasAd() -> "无数据且默认图装完"
            else -> "未知错误"
        }
        UmengAnalytics.get().sendEventWithMap(EVENT_STATUS_SUMMARY, status, reason)
    }

    /**
     * Sends the ad event for the current ad. When isWiFi is false, it also records an Aiolos event
     * keyed by the ad's appKey and, for default ads, the open-screen network event.
     */
    fun reportAdDisplay(isWiFi: Boolean) {
        val adBean = StartupAdManager.getAdBean() ?: return
        reportAdEvent(adBean, isWiFi)
        if (!isWiFi) {
            Aiolos.getInstance()
                .recordEvent("A4EE55F3-5AED-0F75-5DC5-86C7A5FA91F3", adBean.appKey)
            reportOpenScreen(adBean)
        }
    }

    private fun reportAdEvent(adBean: ADMediaBean, isWiFi: Boolean) {
        // Checks run in order: all-age, one-age and independent by mediaType, then default by
        // adType. A default ad whose mediaType matches an earlier check gets that earlier label.
        val useType = when {
            BusinessAdUtil.isAllAgeSelfAd(adBean.mediaType) -> "通龄"
            BusinessAdUtil.isOneAgeSelfAd(adBean.mediaType) ->
                BusinessAdUtil.getStrFromMediaAge(adBean.mediaAge)
            BusinessAdUtil.isIndependentSelfAd(adBean.mediaType) -> "独立开屏"
            BusinessAdUtil.isDefaultAd(adBean.adType) -> "默认图"
            else -> "未知错误"
        }
        // Default ads are identified by appKey, all others by adID.
        val description = if (BusinessAdUtil.isDefaultAd(adBean.adType)) {
            adBean.appKey
        } else {
            adBean.adID
        }
        // isWiFi true sends EVENT_AD_SHOW_WIFI when the download market applies, otherwise
        // EVENT_AD_OPEN. isWiFi false sends EVENT_DOWNLOAD_MARKET or EVENT_AD_SHOW_SKIP under the
        // same test.
        val eventId = when {
            isWiFi -> if (BusinessMarketUtil.checkDownloadMarket()) EVENT_AD_SHOW_WIFI else EVENT_AD_OPEN
            BusinessMarketUtil.checkDownloadMarket() -> EVENT_DOWNLOAD_MARKET
            else -> EVENT_AD_SHOW_SKIP
        }
        UmengAnalytics.get().sendEventWithMap(eventId, useType, description)
    }

    /**
     * Only default ads report; the value is the network string, an underscore, then
     * isOnlyOneJalnorenAppStr.
     */
    private fun reportOpenScreen(adBean: ADMediaBean) {
        if (BusinessAdUtil.isDefaultAd(adBean.adType)) {
            val netStatus = NetUtil.getNetString() + "_" + DeviceInfoManager.get().isOnlyOneJalnorenAppStr()
            UmengAnalytics.get().sendEventWithMap(EVENT_OPEN_NET, "开屏", netStatus)
        }
    }

    fun reportAdClick(isWiFi: Boolean) {
        val adBean = StartupAdManager.getAdBean() ?: return
        // A click with isWiFi true on an ad whose openType is "0" sends nothing.
        if (isWiFi && adBean.openType == "0") return

        // An openType outside "0", "1" and "2" is reported with the error label.
        val behavior = when (adBean.openType) {
            "0" -> "不操作"
            "1" -> "直接下载"
            "2" -> "打开网页"
            else -> "未知错误"
        }
        // StartupAdManager.openAd passes true, so its clicks go out as EVENT_TRIGGER with the
        // adID.
        val eventId = if (isWiFi) EVENT_TRIGGER else EVENT_OPEN_TYPE_SUCCESS
        UmengAnalytics.get().sendEventWithMap(eventId, behavior, adBean.adID, true)
    }
}
