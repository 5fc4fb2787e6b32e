/*
 * Robolectric tests of the exit dialog, which is opened through the system route "exit". With no
 * exit ad the default dialog is shown; a "selfad" entry gives a media dialog and an "uninstall"
 * entry gives an APK dialog, each with a portrait and a landscape layout. Ads is registered as
 * "JalnorenAd" before every test; it serves the exit ad for kind "2" and records the show-count
 * calls the dialogs make. ExitState is enabled before and after every test so each test can open
 * its own exit dialog.
 */
package com.jalnoren.plugin.shutdown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.handler.SystemRouteHandler;
import com.jalnoren.plugin.shutdown.b.ExitState;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShutdownPluginTest {

    /** Plays the domestic ad system: hands out the exit ad and keeps the show counts. */
    public static class Ads {
        /**
         * data is what kind "2" returns, and shows keeps every recorded show in order.
         */
        public String data = "";
        public final List<String> shows = new ArrayList<>();

        public String getADData(String kind) {
            return "2".equals(kind) ? data : "";
        }

        public void writeShowTime(String key, String updateTime, String showNum) {
            // Only the key is kept, for example "selfad_2_abc".
            shows.add(key);
        }

        public void writeLocalApkShowNum(String type, String appKey, String adType) {
            // Recorded as type and appKey, for example "2:com.demo.app".
            shows.add(type + ":" + appKey);
        }
    }

    private final Ads ads = new Ads();
    private Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        PluginUtil.INSTANCE.register("JalnorenAd", ads);
        ExitState.getInstance().setEnabled(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A dialog left open must not keep other tests' exit dialogs out. */
    @After
    public void tearDown() {
        ExitState.getInstance().setEnabled(true);
    }

    /**
     * The latest dialog can be one already shown when the route opens nothing new.
     */
    private Dialog exit() {
        new SystemRouteHandler("system").handle(new RouteRequest("exit", new JSONObject()));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object layout(Dialog dialog) {
        // The first child of the content view is tagged "portrait" or "landscape" by the layout in
        // use.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getTag();
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of type WIFI or MOBILE, depending on on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void defaultDialogShowsOneAtATimeCancelsAndExits() {
        Dialog dialog = exit();
        assertTrue(dialog.isShowing());
        // Showing the dialog stores a positive "SHUT_DOWN_LOAD" value.
        assertTrue(SpUtil.getLong("SHUT_DOWN_LOAD", 0) > 0);
        // A second exit while the dialog is showing returns the same dialog.
        assertSame(dialog, exit());
        click(dialog, R.id.tv_exit_cancel);
        assertFalse(dialog.isShowing());

        Dialog again = exit();
        assertNotSame(dialog, again);
        click(again, R.id.tv_exit_sure);
        assertFalse(again.isShowing());
        // the session goes to the log server first; the game ends on its answer, at the latest 3 s on
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mediaDialogOpensTheAppOnWifiOnlyInBothOrientations() throws Exception {
        // An 8×8 PNG in the files dir serves as the ad's local image.
        File pic = new File(App.get().getFilesDir(), "exit.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        // adType "selfad", mediaType "2" and ident "abc" give the show key "selfad_2_abc" checked
        // below.
        ads.data = "{\"adType\":\"selfad\",\"mediaType\":\"2\",\"appKey\":\"com.demo.game\",\"adID\":\"7\",\"ident\":\"abc\","
                + "\"updateTime\":\"1\",\"showNum\":\"3\",\"appLink\":\"https://example.com/game\",\"localImagePath\":\"" + pic + "\"}";
        for (boolean vertical : new boolean[]{true, false}) {
            // isScreenVertical selects the portrait or the landscape layout.
            App.get().isScreenVertical = vertical;
            Dialog dialog = exit();
            assertEquals(vertical ? "portrait" : "landscape", layout(dialog));
            // On a mobile network, play only shows the no-wifi toast and the dialog stays open.
            wifi(false);
            click(dialog, R.id.iv_play);
            assertEquals(App.get().getString(R.string.no_wifi_tips), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            // On wifi, tapping the picture opens appLink and closes the dialog.
            wifi(true);
            click(dialog, R.id.iv_pic);
            assertEquals("https://example.com/game", shadowOf(App.get()).getNextStartedActivity().getDataString());
            assertFalse(dialog.isShowing());
        }
        // One show is recorded per dialog, one for each orientation.
        assertEquals(Arrays.asList("selfad_2_abc", "selfad_2_abc"), ads.shows);
        // The exit button of the media dialog ends the game as well.
        click(exit(), R.id.iv_exit);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apkDialogInstallsTheDownloadedApkOrToastsWhenItIsGone() throws Exception {
        // A zip with just a manifest entry is enough for the APK file to exist at the app's path.
        File apk = new File(PathUtil.getApkPath("com.demo.app"));
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.close();
        // The data is an array here, with one uninstall entry and an empty image path.
        ads.data = "[{\"adType\":\"uninstall\",\"appKey\":\"com.demo.app\",\"localImagePath\":\"\"}]";
        for (boolean vertical : new boolean[]{true, false}) {
            App.get().isScreenVertical = vertical;
            Dialog dialog = exit();
            assertEquals(vertical ? "portrait" : "landscape", layout(dialog));
            click(dialog, R.id.rl_click);
            // The click starts an install intent carrying the APK MIME type.
            assertEquals(ApkUtil.APK_MIME, shadowOf(App.get()).getNextStartedActivity().getType());
            click(dialog, R.id.rl_close);
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("2:com.demo.app", "2:com.demo.app"), ads.shows);

        Dialog dialog = exit();
        // The APK is deleted while the dialog is open, so play shows the deleted-file toast and
        // starts nothing.
        assertTrue(apk.delete());
        click(dialog, R.id.iv_play);
        assertEquals("该文件已被删除,请重新下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(App.get()).getNextStartedActivity());
    }
}
