package com.jalnoren.plugin.startupview.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.plugin.startupview.analytics.StartupAnalytics
import com.jalnoren.plugin.startupview.data.StartupAdManager
import com.jalnoren.utils.NetUtil

/**
 * The startup view: the startup ad's bitmap, the logo and the copyright line. A tap goes to
 * StartupAdManager.onClick.
 */
class StartupView(context: Context) : FrameLayout(context) {

    val adImage = ImageView(context)
    val logoImage = ImageView(context)
    val copyrightText = TextView(context)

    /** Whether the ad's bitmap is shown. */
    var adShown = false
        private set

    init {
        adImage.scaleType = ImageView.ScaleType.FIT_XY
        addView(adImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(logoImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(copyrightText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        setOnClickListener { StartupAdManager.onClick() }
    }

    /**
     * Loads the startup ad and shows it when it may be shown, counting the show; otherwise only
     * the logo is shown and the startup status is reported.
     */
    fun load() {
        StartupAdManager.loadAd()
        adShown = StartupAdManager.hasAd() && StartupAdManager.canShowAd()
        if (adShown) {
            adImage.setImageBitmap(StartupAdManager.loadAdBitmap())
        }
        // With an ad the logo sits at the top left, without one in the middle.
        val alignment = if (adShown) "LEFT" else "CENTER"
        logoImage.setImageBitmap(StartupAdManager.loadLogoBitmap(context, alignment))
        (logoImage.layoutParams as LayoutParams).gravity =
            if (adShown) Gravity.TOP or Gravity.START else Gravity.CENTER
        copyrightText.text = StartupAdManager.getCopyright()
        if (adShown) {
            StartupAdManager.recordShowTime()
            StartupAnalytics.reportAdDisplay(NetUtil.isWiFiActive())
        } else {
            StartupAnalytics.reportStartupStatus()
        }
    }
}
