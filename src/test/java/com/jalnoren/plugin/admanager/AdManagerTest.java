/*
 * Tests the ad manager's domestic start. It covers the ad list load, the startup ad switch, the
 * banner kept through an offline start, the banner suppressed for a paid account, and the default
 * self-ad data read from the flavour's assets. The app boots in the international flavour. Each
 * test therefore waits for that start's background work to end, switches the metadata to domestic,
 * and builds its own AdManager through the private constructor. Views are checked in a fresh
 * activity's content after draining the main looper.
 */
package com.jalnoren.plugin.admanager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.plugin.admanager.startup.AdManager;
import com.jalnoren.plugin.admanager.startup.DefaultAdData;
import com.jalnoren.plugin.admanager.token.AdLoader;
import com.jalnoren.plugin.admanager.token.TokenManager;
import com.jalnoren.plugin.admanager.util.AdGravity;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.stubs.server.AdEndpoints;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.downloadutils.ApiManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import okhttp3.Dispatcher;

import static com.jalnoren.plugin.admanager.TokenExchangeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * A domestic app once the international start's prefetch and its list requests are done, and a
     * fresh manager (the plugin's one is process-wide).
     */
    private static AdManager domesticManager() throws Exception {
        // The media_wall_state value appearing is taken as the sign that the international
        // prefetch has finished.
        waitFor(() -> !SpUtil.getString("media_wall_state", "").isEmpty());
        Dispatcher calls = ApiManager.get().getClient().dispatcher();
        // Then no HTTP call may be running or queued, so none of the earlier start's answers can
        // land after the switch to domestic.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Switched before construction so that the new manager starts in the domestic flavour.
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        // The private constructor gives a separate instance and leaves the plugin's process-wide
        // one untouched.
        Constructor<AdManager> constructor = AdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** A fresh activity's content, without the startup view that comes over the first activity. */
    private static ViewGroup content() {
        // setup() takes the activity through create, start and resume; clearing the content leaves
        // only what this test's manager adds.
        ViewGroup content = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        content.removeAllViews();
        return content;
    }

    @Test
    public void domesticStartLoadsTheAdListAndKeepsTheStartupChoice() throws Exception {
        // The shared TokenManager's private requested field is set to false before this start,
        // through reflection.
        Field requested = TokenManager.class.getDeclaredField("requested");
        requested.setAccessible(true);
        requested.set(TokenManager.getInstance(), false);
        AdManager manager = domesticManager();
        // The list request count is taken before init, so the check at the end proves exactly one
        // more request.
        int lists = AdEndpoints.requests(AdEndpoints.LIST_PATH);
        manager.init();
        // The list for slot 0 is stored under AdLoader.LIST_KEY + "0", and it holds slot "17".
        waitFor(() -> !SpUtil.getString(AdLoader.LIST_KEY + "0", "").isEmpty());
        assertTrue(SpUtil.getString(AdLoader.LIST_KEY + "0", "").contains("\"17\""));
        assertEquals("13", SpUtil.getString("SU_AT", ""));
        // the loaded list starts no second token round and list request
        Dispatcher calls = ApiManager.get().getClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // One list request, not two, came from this start.
        assertEquals(lists + 1, AdEndpoints.requests(AdEndpoints.LIST_PATH));
    }

    @Test
    public void startupAdShowsOnlyWhenItWasPrepared() throws Exception {
        ViewGroup content = content();
        AdManager off = domesticManager();
        // Switch "0" turns the startup ad off: showStartup answers false and logs a MobclickAgent
        // event ending in the GDT switch-off map.
        SpUtil.putString("thirdad_startup_state", "0");
        off.init();
        assertFalse(off.showStartup());
        // the switch-off event names the platform of the startup ad (the default, GDT)
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
                .anyMatch(item -> item.msg.endsWith("{GDT_Splash_Native=SwitchOff}")));

        // The switch is set before the second manager is built; with it on, showStartup answers
        // true and adds exactly one view.
        SpUtil.putString("thirdad_startup_state", "1");
        AdManager on = domesticManager();
        on.init();
        assertTrue(on.showStartup());
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void offlineStartKeepsTheDefaultBanner() throws Exception {
        ViewGroup content = content();
        AdManager manager = domesticManager();
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The saved network info is restored after init, so only the start runs offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.init();
        assertFalse(manager.showStartup());
        // back online, the banner shown is the built-in one (Baidu) that the offline start kept
        shadowOf(cm).setActiveNetworkInfo(online);
        manager.showBanner(AdGravity.bottomCenter);
        shadowOf(Looper.getMainLooper()).idle();
        // The content description tells the built-in banner view apart from others.
        assertEquals("Baidu banner", content.getChildAt(0).getContentDescription());
    }

    /** A paid account: the stand-in answers unpaid, so only this test plays a paid one. */
    public static class PaidAccount {
        public boolean isPaid() {
            return true;
        }
    }

    @Test
    public void paidAccountShowsNoBanner() throws Exception {
        ViewGroup content = content();
        AdManager manager = domesticManager();
        manager.init();
        // The original plugin is kept to be registered again for the second half.
        Object account = PluginUtil.INSTANCE.getPlugin("Account");
        PluginUtil.INSTANCE.register("Account", new PaidAccount());
        // showBanner still answers true for a paid account, but no view is added once the looper
        // is idle.
        assertTrue(manager.showBanner(AdGravity.bottomCenter));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());

        PluginUtil.INSTANCE.register("Account", account);
        manager.showBanner(AdGravity.bottomCenter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        // AdGravity.bottomCenter becomes BOTTOM | CENTER on the banner's FrameLayout params, and
        // the first shown banner stores "1" as SDK_BANNER_SHOW_TIME.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity);
        assertEquals("1", SpUtil.getString("SDK_BANNER_SHOW_TIME", ""));
    }

    @Test
    public void defaultWelcomeDataComesFromTheFlavoursAssets() {
        // Type "4" gives three welcome entries starting with "Number Train"; type "7" gives an
        // empty string.
        List<DefaultDataBean> welcome = new Gson().fromJson(AdManagerPao.getDefaultSelfAdData("4"),
                new TypeToken<List<DefaultDataBean>>() {
                }.getType());
        assertEquals(3, welcome.size());
        assertEquals("Number Train", welcome.get(0).getAppName());
        assertEquals("", DefaultAdData.getInstance().getJsonForType("7"));
        assertTrue(DefaultAdData.getInstance().getWelcomeJson().contains("res/img/xx/g/recommend/wr_1.png"));

        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        // load() re-reads the assets after the flavour switch, so type "4" then holds the domestic
        // app name.
        DefaultAdData.getInstance().load();
        assertTrue(DefaultAdData.getInstance().getJsonForType("4").contains("数字火车"));
    }
}
