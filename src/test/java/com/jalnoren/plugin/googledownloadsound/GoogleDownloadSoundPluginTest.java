/*
 * Robolectric tests of the sound-pack plugin run against a stub HTTP server. The plugin fetches a
 * sound archive for the current locale and unpacks it into a folder that the downloader reports
 * and the platform route "getSoundPath" returns. An English locale or a missing network fetches
 * nothing, and an archive holding an entry that climbs out of its folder is not unpacked. The
 * plugin comes from the PluginUtil registry and the downloader from getInstance, and an unpacked
 * folder stays on disk between tests. waitFor polls a condition while draining the main looper,
 * because downloading and unpacking finish asynchronously.
 */
package com.jalnoren.plugin.googledownloadsound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.handler.PlatformRouteHandler;
import com.jalnoren.stubs.server.SoundEndpoints;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.ApiManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GoogleDownloadSoundPluginTest {
    private GoogleDownloadSoundPlugin plugin;
    private GoogleSoundDownloader downloader;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; every request count below is read relative to a baseline
        // because the server counts across tests.
        StubServer.start();
        // pack version 2000 is an archive with an entry outside its folder
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Builds the archive in memory with two one-byte entries: one under "fr/" and one whose
        // "../" prefix resolves outside the extraction folder.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"fr/snd/effect/click.wav", "../evil.wav"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(1);
            }
        }
        // Any request for pack 2000 gets these bytes with status 200.
        StubServer.get().handle(SoundEndpoints.PACK_PATH + "2000.zip", exchange -> exchange.send(200, bytes.toByteArray()));
    }

    @Before
    public void setUp() {
        plugin = (GoogleDownloadSoundPlugin) PluginUtil.INSTANCE.getPlugin("GoogleDownloadSound");
        downloader = GoogleSoundDownloader.getInstance();
        // Each test starts in French; the unpacked folder checked below ends in the language code
        // "fr".
        Locale.setDefault(Locale.FRANCE);
    }

    @Test
    public void packIsUnpackedForTheRouteAndTheSplashEnds() throws Exception {
        // A folder left by an earlier test is removed, or start() would fetch nothing (as the
        // second start below shows) and the request count would be off by one.
        String left = downloader.getSoundDir();
        if (!left.isEmpty()) {
            BBFileUtil.removeDirectory(left); // unpacked by an earlier test of this process
        }
        int asked = SoundEndpoints.requests();
        plugin.start();
        // The pack is in place only once one of its files exists, since fetching and unpacking
        // happen off the test thread.
        waitFor(() -> new File(downloader.getSoundDir(), "snd/voice/bonjour.wav").isFile());
        String folder = downloader.getSoundDir();
        // The folder path ends in the pack version and then the language, here ".../1000/fr".
        assertTrue(folder, folder.endsWith("/1000/fr"));
        RouteRequest request = new RouteRequest("getSoundPath", new JSONObject());
        new PlatformRouteHandler("platform").handle(request);
        // The route answers with the folder as a quoted JSON string.
        assertEquals("\"" + folder + "\"", request.response.getValue());
        plugin.start(); // unpacked already: nothing is fetched
        // Two starts, one request: the second start found the folder already unpacked.
        assertEquals(asked + 1, SoundEndpoints.requests());

        GameCallbackManager.clearCallbacks();
        // The splash needs a live activity to run on.
        Robolectric.buildActivity(Activity.class).setup();
        plugin.gameShowSplash();
        waitFor(() -> GameCallbackManager.getCallbacks().contains("END_SPLASH"));
        assertTrue(downloader.gameStarted);
    }

    @Test
    public void englishAndOfflineFetchNothing() throws Exception {
        int asked = SoundEndpoints.requests();
        // The UK start must fetch nothing; French is restored so the next start is skipped only
        // because the network is gone.
        Locale.setDefault(Locale.UK);
        plugin.start();
        Locale.setDefault(Locale.FRANCE);
        // A null active network reads as offline.
        shadowOf((ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        plugin.start();
        // Waits until the HTTP client has no running calls, so any request that was sent has
        // reached the server before counting.
        waitFor(() -> ApiManager.get().getClient().dispatcher().runningCallsCount() == 0);
        assertEquals(asked, SoundEndpoints.requests());
    }

    @Test
    public void archiveWithAnEntryOutsideItsFolderIsNotUnpacked() throws Exception {
        // Version 2000 makes the plugin request the archive built in server().
        App.get().METADATA.putInt("audio_version", 2000);
        plugin.start();
        // soundDir is static, so it is read with a null receiver.
        Field dir = GoogleSoundDownloader.class.getDeclaredField("soundDir");
        dir.setAccessible(true);
        String soundDir = (String) dir.get(null);
        // The downloaded archive is named by the MD5 of its full URL plus ".zip".
        File zip = new File(soundDir, MD5.MD5Encode(UrlUtil.getUrl4ResourceUrl() + "/sound/2000.zip") + ".zip");
        waitFor(zip::isFile);
        // A refused unpack leaves no file to wait for, so the test sleeps instead.
        Thread.sleep(500); // the unpacking thread
        assertEquals("", downloader.getSoundDir());
        assertFalse(new File(soundDir, "evil.wav").exists());
    }

    /**
     * Polls every 20 ms for up to 10 s and fails with "timed out" after that; each round idles the
     * main looper so posted callbacks run.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
