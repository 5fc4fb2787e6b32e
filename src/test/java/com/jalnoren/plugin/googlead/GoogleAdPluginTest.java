/*
 * Tests how the Google ad plugin handles delivered self-ads. It covers which ads are kept and
 * downloaded, which are listed, how ads leave after their shows, and how a later delivery, a
 * broken cache file, per-slot preload switches and built-in defaults are handled. Before each
 * test, the plugin is taken out of the registry so background deliveries from the ad manager's
 * start are dropped. The test then waits for running HTTP calls and clears slot 4's welcome
 * handler and both cached slot lists. Deliveries are fed straight to onAdDataReceived, and results
 * are read from SpUtil and getADData.
 */
package com.jalnoren.plugin.googlead;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.GoogleADDetailBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.admanager.util.AdSwitches;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.downloadutils.ApiManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GoogleAdPluginTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private GoogleAdPlugin plugin;

    @Before
    public void isolate() throws Exception {
        // The ad manager's start feeds slots 4 and 19 from the stand-in server in the background:
        // with the plugin out of the registry those deliveries are dropped, and slot 4 starts afresh.
        plugin = (GoogleAdPlugin) PluginUtil.INSTANCE.getPlugin("GoogleAd");
        PluginUtil.INSTANCE.register("GoogleAd", new Object());
        // A delivery already under way runs inside its HTTP call: wait for the calls to end.
        for (int i = 0; i < 200 && ApiManager.get().getClient().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        Field handler = GoogleAdManager.class.getDeclaredField("welcomeHandler");
        handler.setAccessible(true);
        handler.set(GoogleAdManager.getInstance(), null);
        // Both cached lists are removed so each test starts with nothing stored for slots 4 and
        // 19.
        SpUtil.remove("G_selfad_4");
        SpUtil.remove("G_selfad_19");
    }

    /**
     * Ad n gets id "idn", ident "9n" and app key "com.example.appn"; ad 1's ident "91" matches the
     * event name "selfad_4_91" and the image folder "welcomere/91". Each ad has showNum "2".
     */
    private static GoogleADDetailBean ad(int n, String image, String startTime) {
        GoogleADDetailBean bean = new GoogleADDetailBean();
        bean.setId("id" + n);
        bean.setIdent("9" + n);
        bean.setAdType("selfad");
        bean.setAppKey("com.example.app" + n);
        bean.setImage(image);
        bean.setStartTime(startTime);
        bean.setShowNum("2");
        bean.setUpdateTime("100");
        return bean;
    }

    private static <T> List<T> parse(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * Each listed entry becomes "adType:appKey", such as "selfad:com.example.app1" or
     * "default:com.jalnoren.example.train".
     */
    private List<String> appKeys(String slot) {
        List<String> keys = new ArrayList<>();
        for (ADMediaBean bean : parse(plugin.getADData(slot), ADMediaBean.class)) {
            keys.add(bean.getAdType() + ":" + bean.getAppKey());
        }
        return keys;
    }

    @Test
    public void receivedAdsAreSelectedDownloadedListedAndLeaveAfterTheirShows() throws Exception {
        List<GoogleADDetailBean> media = new ArrayList<>();
        media.add(ad(0, "", ""));
        for (int n = 1; n <= 7; n++) {
            media.add(ad(n, "/selfad/ad" + n + ".png", ""));
        }
        media.add(ad(8, "/selfad/ad8.png", "2999-01-01"));
        GoogleDataBean data = new GoogleDataBean();
        data.setMedia(media);
        // Nine ads: ad 0 has no image, ads 1–7 have images, and ad 8 has an image but starts in
        // 2999.
        plugin.onAdDataReceived("4", data);

        // No image drops ad 0; quota 5 in time plus 1 not yet started.
        List<GoogleADDetailBean> cached = parse(SpUtil.getString("G_selfad_4", ""), GoogleADDetailBean.class);
        List<String> ids = new ArrayList<>();
        for (GoogleADDetailBean bean : cached) {
            ids.add(bean.getId());
        }
        // Ads 6 and 7 fall beyond the quota; ad 8 is kept last although it has not started.
        assertEquals(Arrays.asList("id1", "id2", "id3", "id4", "id5", "id8"), ids);
        // Index 5 is ad 8, the last download, so once its file exists every image is checked for
        // content.
        File last = new File(cached.get(5).getLocalImagePath());
        for (int i = 0; i < 100 && !last.isFile(); i++) {
            Thread.sleep(100);
        }
        for (GoogleADDetailBean bean : cached) {
            assertTrue(bean.getLocalImagePath(), new File(bean.getLocalImagePath()).length() > 0);
        }

        // Up to 4 in-time ads with images are listed.
        List<String> listed = Arrays.asList("selfad:com.example.app1", "selfad:com.example.app2",
                "selfad:com.example.app3", "selfad:com.example.app4");
        // Ad 8 has not started, and ad 5 lies past the four listed, so ads 1–4 are shown.
        assertEquals(listed, appKeys("4"));
        plugin.dispatchAdEvent("selfad_4_91", "100", "2");
        assertEquals(listed, appKeys("4"));
        // The second event with the same arguments reaches ad 1's showNum of 2, so ad 1 leaves and
        // ad 5 moves into the list.
        plugin.dispatchAdEvent("selfad_4_91", "100", "2");
        assertEquals(Arrays.asList("selfad:com.example.app2", "selfad:com.example.app3",
                "selfad:com.example.app4", "selfad:com.example.app5"), appKeys("4"));
    }

    private void deliver(GoogleADDetailBean ad) {
        GoogleDataBean data = new GoogleDataBean();
        data.setMedia(new ArrayList<>(Arrays.asList(ad)));
        plugin.onAdDataReceived("4", data);
    }

    private static String firstCachedId() {
        return parse(SpUtil.getString("G_selfad_4", ""), GoogleADDetailBean.class).get(0).getId();
    }

    @Test
    public void aLaterDeliveryIsSelectedAfresh() throws Exception {
        // ad 1's image is already there, so its pass ends at once
        File image = new File(App.get().getFilesDir(), "bb_zmt/welcomere/91/ad1.png");
        image.getParentFile().mkdirs();
        image.createNewFile();
        // The pre-created image means ad 1's download pass needs no fetch; the second delivery
        // then replaces the cached list, which starts with id2.
        deliver(ad(1, "/selfad/ad1.png", ""));
        deliver(ad(2, "/selfad/ad2.png", ""));
        assertEquals("id2", firstCachedId());
    }

    @Test
    public void aBrokenCacheFileLeavesLaterDeliveriesWorking() throws Exception {
        // Truncated JSON is written at the file cache path for slot 4's request key; loadAdType
        // must survive reading it, and the next delivery is still cached.
        File cache = new File(App.get().getFilesDir(),
                "bb_data/welcomere/0/" + GoogleAdManager.getInstance().buildAdRequestKey("4") + ".json");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), "{\"common\":[{".getBytes());
        plugin.loadAdType();
        deliver(ad(1, "/selfad/ad1.png", ""));
        assertEquals("id1", firstCachedId());
    }

    @Test
    public void eachSlotPreloadsByItsOwnSwitch() throws Exception {
        // With the welcome switch at "0", the startup and wall handlers are still created, because
        // each slot follows its own switch.
        SpUtil.putString(AdSwitches.MEDIA_WELCOME, "0");
        Object manager = GoogleAdManager.getInstance();
        Field startUp = GoogleAdManager.class.getDeclaredField("startUpHandler");
        Field wall = GoogleAdManager.class.getDeclaredField("wallHandler");
        startUp.setAccessible(true);
        wall.setAccessible(true);
        startUp.set(manager, null);
        wall.set(manager, null);
        plugin.loadAdType();
        assertNotNull(startUp.get(manager));
        assertNotNull(wall.get(manager));
    }

    @Test
    public void withNothingCachedTheDefaultsFillEachSlot() {
        // With nothing cached, slot 1 lists one default, slot 4 three and slot 19 two, each typed
        // "default".
        assertEquals(Arrays.asList("default:com.jalnoren.example.puzzle"), appKeys("1"));
        assertEquals(Arrays.asList("default:com.jalnoren.example.train", "default:com.jalnoren.example.car",
                "default:com.jalnoren.example.band"), appKeys("4"));
        assertEquals(Arrays.asList("default:com.jalnoren.example.ocean", "default:com.jalnoren.example.puzzle"),
                appKeys("19"));
    }
}
