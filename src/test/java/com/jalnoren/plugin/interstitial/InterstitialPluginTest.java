/*
 * Robolectric tests of the interstitial plugin. start() fetches a list of ad entries from the stub
 * server and tries them in order until one loads, and showAd() shows the loaded ad and counts the
 * show under "BIAP_ST". When offline, a built-in list is used instead, with a length set by the
 * BIAP_LEVEL metadata. InterstitialManager is shared by the whole process, so before each test its
 * currentIndex is reset and fresh ad objects are registered and kept in fields for the assertions.
 */
package com.jalnoren.plugin.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.stubs.ads.interstitial.*;
import com.jalnoren.stubs.server.InterstitialEndpoints;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.downloadutils.ApiManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class InterstitialPluginTest {
    private InterstitialPlugin plugin;
    private StandInInterstitial ironSource, admob, vungle, mobvista;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The manager is one per process: let the boot's request settle, then start from the first entry. */
    @Before
    public void freshStart() throws Exception {
        // A request still running or queued from boot would otherwise land in this test and shift
        // the counts.
        Dispatcher calls = ApiManager.get().getClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // currentIndex is private and is set back to 0 so the walk starts at the first entry.
        Field index = InterstitialManager.class.getDeclaredField("currentIndex");
        index.setAccessible(true);
        index.setInt(InterstitialManager.getInstance(), 0);
        plugin = (InterstitialPlugin) PluginUtil.INSTANCE.getPlugin("Interstitial");
        // New objects per test, so no ad is left loaded by an earlier test.
        PluginUtil.INSTANCE.register("IronSource", ironSource = new IronSourcePlugin());
        PluginUtil.INSTANCE.register("Admob", admob = new AdmobPlugin());
        PluginUtil.INSTANCE.register("Vungle", vungle = new VunglePlugin());
        PluginUtil.INSTANCE.register("Mobvista", mobvista = new MobvistaPlugin());
    }

    @Test
    public void serverListStartsAdsInOrderAndShowsAreCounted() throws Exception {
        int asked = InterstitialEndpoints.requests();
        plugin.start();
        // empty, US-blocked (18) and unknown types are skipped; Vungle's blank unit fails, so IronSource loads
        waitFor(() -> ironSource.isLoaded());
        // One start costs one request, which carries the app's package name as "packname".
        assertEquals(asked + 1, InterstitialEndpoints.requests());
        assertEquals(App.get().packName, InterstitialEndpoints.lastParams().get("packname"));
        assertFalse(mobvista.isLoaded() || vungle.isLoaded() || admob.isLoaded());

        Robolectric.buildActivity(Activity.class).setup();
        // Showing needs a live activity. The shown ad is consumed and the count becomes 1.
        plugin.showAd();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ironSource.isLoaded());
        assertEquals(1, SpUtil.getInt("BIAP_ST", 0));
        // start() resets the count: it reads as -1, the fallback passed here, then it fetches
        // again and reloads.
        plugin.start();
        assertEquals(-1, SpUtil.getInt("BIAP_ST", -1));
        waitFor(() -> ironSource.isLoaded());
        assertEquals(asked + 2, InterstitialEndpoints.requests());
    }

    @Test
    public void tryNextAdsWalksToTheEndOfTheServerList() throws Exception {
        plugin.start();
        waitFor(() -> ironSource.isLoaded());
        // Admob is the sixth server entry, past the five built-in ones
        InterstitialManager.getInstance().tryNextAds();
        idle();
        assertTrue(admob.isLoaded());
    }

    @Test
    public void offlineTheBuiltInListIsUsed() throws Exception {
        int asked = InterstitialEndpoints.requests();
        // Level 1 gives a built-in list of one entry, level 0 a list of five; neither offline
        // start sends a request.
        App.get().METADATA.putInt("BIAP_LEVEL", 1);
        startOfflineThenShow();
        // one entry: the failed show has no second entry to start
        assertFalse(ironSource.isLoaded() || admob.isLoaded());
        App.get().METADATA.putInt("BIAP_LEVEL", 0);
        startOfflineThenShow();
        // five entries: the failed show starts the second, Admob
        assertTrue(admob.isLoaded());
        assertFalse(ironSource.isLoaded());
        assertEquals(asked, InterstitialEndpoints.requests());
    }

    /**
     * The network is cut only for start() and restored before showAd(), so later steps and tests
     * are online again.
     */
    private void startOfflineThenShow() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        plugin.start();
        shadowOf(cm).setActiveNetworkInfo(online);
        plugin.showAd();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same polling as elsewhere (20 ms steps, 10 s limit), with one last idle so callbacks posted
     * as the condition turned true also run.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
        idle();
    }
}
