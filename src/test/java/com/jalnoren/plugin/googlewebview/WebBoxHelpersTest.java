/*
 * Robolectric tests of the web box helpers. They check the release and debug box URLs, how topics
 * are normalised, which installed packages count as siblings, enjoy data read from a registered
 * "Box" plugin, the order of analytics and event beans with their UTM fill, and when Umeng events
 * are sent. Sent events are read back from the "MobclickAgent" log tag, keeping only the web box's
 * four event codes.
 */
package com.jalnoren.plugin.googlewebview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jalnoren.app.App;
import com.jalnoren.bean.*;
import com.jalnoren.plugin.googlewebview.analytics.*;
import com.jalnoren.plugin.googlewebview.base.box.EnjoyDataProvider;
import com.jalnoren.plugin.googlewebview.base.urls.BoxHelper;
import com.jalnoren.utils.PluginUtil;

import com.jalnoren.stubs.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebBoxHelpersTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * The fields show up in the expected tags: appKey "k", appId "9", and position "2", as in
     * "a专题_2k" (describe, "_", position, appKey).
     */
    private static OpenAppBean bean(String describe) {
        OpenAppBean bean = new OpenAppBean();
        bean.appKey = "k";
        bean.appId = "9";
        bean.describe = describe;
        bean.position = "2";
        return bean;
    }

    @Test
    public void boxUrlsTopicsAndSiblingApps() {
        // Release hosts come first, then setting debug switches both URLs to the test hosts.
        assertEquals("https://www.site.example/box/index.shtml", BoxHelper.getWebBoxUrl());
        assertEquals("https://fbox.example/", BoxHelper.getFboxUrl());
        App.get().debug = true;
        assertEquals("http://webbox.example/v5", BoxHelper.getWebBoxUrl());
        assertEquals("http://test-fbox.example/", BoxHelper.getFboxUrl());
        // null gives "", "a专题" gives "专题", and "x" comes back unchanged.
        assertEquals("", BoxHelper.normalizeTopic(null));
        assertEquals("专题", BoxHelper.normalizeTopic("a专题"));
        assertEquals("x", BoxHelper.normalizeTopic("x"));
        // Of three installed packages, only "com.sinyee.game" is reported as a sibling.
        for (String name : new String[]{"com.sinyee.game", "com.sinyee.jalnoren.chants", "com.other.app"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(App.get().getPackageManager()).installPackage(info);
        }
        assertEquals(Collections.singletonList("com.sinyee.game"), BoxHelper.getInstalledSiblingPackages());
    }

    /** Stands in for the Box plugin's answer. */
    public static class Box {
        public String getEnjoyDatas() {
            return "[{\"id\":1}]";
        }
    }

    @Test
    public void enjoyDataFromBoxOrEmpty() {
        // A Box with getEnjoyDatas yields its string; a plain Object without that method yields
        // "".
        PluginUtil.INSTANCE.register("Box", new Box());
        assertEquals("[{\"id\":1}]", EnjoyDataProvider.getEnjoyData());
        PluginUtil.INSTANCE.register("Box", new Object());
        assertEquals("", EnjoyDataProvider.getEnjoyData());
    }

    @Test
    public void analysisAndEventBeansInOrder() {
        // The event beans are appended after the analysis beans, so the order asserted below spans
        // both builders.
        List<AnalysisBean> beans = AnalysisHelper.buildAnalysisBeans(bean("a专题"));
        beans.addAll(WebViewTracker.buildEventBeans(bean("a专题")));
        StringBuilder tags = new StringBuilder();
        for (AnalysisBean b : beans) {
            // Each bean contributes apiTag, status, str2 and str3 run together, so a null str3
            // prints as "null".
            tags.append(b.apiTag).append(b.status).append(b.str2).append(b.str3).append(' ');
        }
        assertEquals("11knull 12knull 13knull 14knull 31knull 32knull 33knull 34knull "
                + "21专题9 22专题9 23专题9 24专题9 31a专题_2k 32a专题_2k 33a专题_2k 34a专题_2k ",
                tags.toString());
        // Index 7 is the eighth bean ("34knull") and index 10 is the eleventh ("23专题9").
        assertEquals(AnalyticsIds.AnalysisCodes.statusFourCode, beans.get(7).str1);
        assertEquals(UmengIds.UmengEventCodes.statusThreeApiTwoCode, beans.get(10).str1);

        OpenAppBean banner = bean("banner"), other = bean("产品图标x");
        // Describe "banner" gets a UTM value, while the other describe leaves googleUTM null.
        WebViewTracker.fillGoogleUtm(banner);
        WebViewTracker.fillGoogleUtm(other);
        assertEquals("网页盒子_Banner", banner.googleUTM);
        assertNull(other.googleUTM);
    }

    @Test
    public void umengEventsOnlyForDomesticWithDescribeAndKey() {
        // Before INTERNATIONAL is set false, nothing is sent.
        WebViewTracker.sendUmengEvent(bean("a专题"), true);
        assertTrue(boxEvents().isEmpty());
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        // An empty appKey sends nothing. The two beans that are sent map the normalised topic, or
        // the describe itself, to appId "9".
        OpenAppBean noKey = bean("x");
        noKey.appKey = "";
        WebViewTracker.sendUmengEvent(noKey, true);
        WebViewTracker.sendUmengEvent(bean("a专题"), true);
        WebViewTracker.sendUmengStatusEvent(bean("x"), false);
        assertEquals("[object " + UmengIds.UmengEventCodes.umengTrueEvent + " map={专题=9}, object "
                + UmengIds.UmengEventCodes.umengStatusFalseEvent + " map={x=9}]", boxEvents().toString());
    }

    /** The web box's Umeng events as the Umeng stand-in logged them; plugins at work send their own meanwhile. */
    private static List<String> boxEvents() {
        List<String> events = new ArrayList<>();
        // The event code is the second space-separated word of each log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (Arrays.asList(UmengIds.UmengEventCodes.umengTrueEvent, UmengIds.UmengEventCodes.umengFalseEvent,
                    UmengIds.UmengEventCodes.umengStatusTrueEvent, UmengIds.UmengEventCodes.umengStatusFalseEvent)
                    .contains(item.msg.split(" ")[1])) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
