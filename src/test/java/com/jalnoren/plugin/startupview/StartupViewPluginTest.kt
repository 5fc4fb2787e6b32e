/*
 * Robolectric tests of the startup view plugin in both flavours, switched by the INTERNATIONAL
 * metadata flag. Each test gets the view either from the first activity's setup or from
 * showStartupView. It then checks the ad StartupAdManager chose and what the JalnorenAd stub
 * recorded.
 */
package com.jalnoren.plugin.startupview

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.plugin.startupview.data.StartupAdManager
import com.jalnoren.plugin.startupview.view.StartupView
import com.jalnoren.stubs.plugin.JalnorenAdPlugin
import com.jalnoren.stubs.server.StubServer
import com.jalnoren.utils.PluginUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartupViewPluginTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    /**
     * These are getters, so each access looks the plugin up again, and a plugin registered during
     * a test is the one later reads see.
     */
    private val plugin get() = PluginUtil.INSTANCE.getPlugin("StartupView") as StartupViewPlugin
    private val adSystem get() = PluginUtil.INSTANCE.getPlugin("JalnorenAd") as JalnorenAdPlugin

    @Test
    fun startupAdLoadsInBothFlavoursWithLogoAndCopyright() {
        // International, from the plugin's start: the self-ad default of slot 1, over the first activity.
        val content = Robolectric.buildActivity(Activity::class.java).setup().get()
            .findViewById<ViewGroup>(android.R.id.content)!!
        // single() fails the test if the content holds no StartupView or more than one.
        val international = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<StartupView>().single()
        assertEquals("com.jalnoren.example.puzzle", StartupAdManager.getAdBean()?.appKey)
        assertNotNull(international.logoImage.drawable)
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        assertTrue(international.copyrightText.text.toString(), international.copyrightText.text.contains(year))

        // Domestic: the domestic ad system's slot 1, shown and its show counted.
        App.get().METADATA.putBoolean("INTERNATIONAL", false)
        // The flag was set to false just before, so this call takes the domestic path.
        val domestic = plugin.showStartupView()
        assertEquals("90001", StartupAdManager.getAdBean()?.adID)
        assertTrue(domestic.adShown)
        // The cast fails unless the ad image holds a bitmap drawable.
        assertNotNull((domestic.adImage.drawable as BitmapDrawable).bitmap)
        // The key is built from slot 1 and adID 90001, and the stub adds one per writeShowTime
        // call.
        assertEquals(1, adSystem.getShowTime("selfad_1_90001"))
    }

    /** A domestic ad system whose slot data is cut short. */
    class TruncatedAdSystem : JalnorenAdPlugin() {
        /**
         * This JSON is cut off, so it cannot be parsed.
         */
        override fun getADData(kind: String) = "[{\"adID\":\"9"
    }

    @Test
    fun truncatedAdDataShowsTheViewWithNoAd() {
        App.get().METADATA.putBoolean("INTERNATIONAL", false)
        PluginUtil.INSTANCE.register("JalnorenAd", TruncatedAdSystem())
        plugin.showStartupView()
        // Reaching this line shows the bad data did not throw out of showStartupView.
        assertFalse(StartupAdManager.hasAd())
    }

    @Test
    fun secondTapWithinASecondDoesNothing() {
        App.get().METADATA.putBoolean("INTERNATIONAL", false)
        val view = plugin.showStartupView()
        // The two clicks run back to back, well within a second.
        view.performClick()
        view.performClick()
        // openType "2" opens the ad's web view once.
        assertEquals(listOf("addAdWebView:1"), adSystem.getCalls())
    }
}
