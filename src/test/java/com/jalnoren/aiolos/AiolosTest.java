/*
 * Runs the Aiolos tracking SDK end to end under Robolectric against the stub server, and checks
 * what AiolosEndpoints decrypted from its uploads. Input reaches the SDK three ways: actions
 * through EventRouteHandler (route), direct Aiolos and EventLogUploader calls, and activity
 * lifecycle steps, where the tests expect pause().stop() to send the cached records. setUp waits
 * for the SDK's OkHttp dispatcher to go idle, points TrackLogger at this test's files folder,
 * waits for the config and stores in seen how many uploads the server already holds. It then
 * starts the activity and waits for ONLINE_EVENT's record. received() trims the shared upload list
 * by seen, and payloadWith, record and waitFor poll it for up to 10 s.
 */
package com.jalnoren.aiolos;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jalnoren.aiolos.interfaces.TrackListener;
import com.jalnoren.aiolos.net.HttpClient;
import com.jalnoren.aiolos.tracking.ConfigChecker;
import com.jalnoren.aiolos.tracking.EventLogUploader;
import com.jalnoren.aiolos.tracking.RegionInfo;
import com.jalnoren.aiolos.tracking.TrackLogger;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.handler.EventRouteHandler;
import com.jalnoren.stubs.server.AiolosEndpoints;
import com.jalnoren.stubs.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AiolosTest {

    /**
     * Runs once before the class; received() depends on AiolosEndpoints.received() only growing,
     * because it drops the first seen entries by index.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Event id that setUp waits to see in an upload after the activity starts; if it does not
     * arrive within 10 s, setUp fails with "timed out".
     */
    private static final String ONLINE_EVENT = "app-83453d9998a24a0f821b456ecb907b78";
    /**
     * away() shifts the private endTime of this uploader, and the tests call upload(2) on it to
     * push the cache.
     */
    private final Aiolos aiolos = Aiolos.getInstance();
    private final EventLogUploader uploader = EventLogUploader.getInstance();
    private App app;
    /**
     * Built and set up afresh in each setUp; pause().stop() moves the app to the background, which
     * the tests then wait on for uploads, and restart().resume() brings it back.
     */
    private ActivityController<Activity> activity;
    /** How many uploads the server had decrypted before this test. */
    private static int seen;

    @Before
    public void setUp() throws Exception {
        app = App.get();
        // An answered upload clears every cache: the last test's uploads end before this one starts.
        waitFor(AiolosTest::idle);
        // Reset before anything uploads: otherStatusKeepsTheCache switches the stub to "0", and a
        // failure there would leave it so for later tests.
        AiolosEndpoints.status = "1";
        // TrackLogger resolves its cache file once per process, while Robolectric gives each test
        // a new files folder: resolve it again for this test's App.
        Field cacheFile = TrackLogger.class.getDeclaredField("cacheFile");
        cacheFile.setAccessible(true);
        // Reflection ties this to the private field name cacheFile; a rename makes every test fail
        // in setUp with NoSuchFieldException.
        cacheFile.set(TrackLogger.getInstance(), null);
        // Must come after the reset, so that init resolves the cache file inside this test's
        // folder.
        TrackLogger.getInstance().init(app, "ak", "google");
        // Uploads are held while the config is not ready (see
        // uploadWaitsForNetworkRegionAndConfig), so no test may act before this.
        waitFor(() -> ConfigChecker.getInstance().isReady());
        // Taken before the activity starts, so the start's own uploads, including ONLINE_EVENT's,
        // count as this test's in received().
        seen = AiolosEndpoints.received().size();
        activity = Robolectric.buildActivity(Activity.class).setup();
        record(ONLINE_EVENT);
        // The start's uploads are answered and their caches cleared before the test acts.
        waitFor(AiolosTest::idle);
    }

    /**
     * The routes set var1 as the record's eid, var2 as ext and var3 as cat; ev-1 passes neither of
     * the last two and so has no ext. The timed event spans a stop of at least 300 ms, and its dur
     * must not exceed the measured span minus those 300 ms, so background time is left out: with
     * elapsed at 420 ms, dur may be 0 to 120.
     */
    @Test
    public void eventsWithValuesAndTimedEventLessItsPause() throws Exception {
        route("aiolosRecordEvent", "var1", "ev-1");
        route("aiolosRecordEvent", "var1", "ev-2", "var2", "v2");
        route("aiolosRecordEvent", "var1", "ev-3", "var2", "v3", "var3", "label");
        // Read before the start route, so elapsed bounds the timed event from above.
        long started = System.currentTimeMillis();
        route("aiolosStartEvent", "var1", "ev-timed", "var2", "tv");
        activity.pause().stop();
        Thread.sleep(300);
        activity.restart().resume();
        route("aiolosEndEvent", "var1", "ev-timed");
        long elapsed = System.currentTimeMillis() - started;
        // This second stop sends the records that the assertions below read.
        activity.pause().stop();

        assertFalse(record("ev-1").has("ext"));
        assertEquals("v2", record("ev-2").getString("ext"));
        assertEquals("v3", record("ev-3").getString("ext"));
        assertEquals("label", record("ev-3").getString("cat"));
        JSONObject timed = record("ev-timed");
        assertEquals("tv", timed.getString("ext"));
        long duration = timed.getLong("dur");
        assertTrue(duration >= 0 && duration <= elapsed - 300);
    }

    @Test
    public void sessionListenersParentModuleAndExit() throws Exception {
        // Session id of setUp's start, compared below with the ids reported later.
        String firstSession = AiolosConstants.currentSessionId;
        // Each AtomicLong starts at -1, so a value of 0 or more proves its callback ran.
        AtomicLong used = new AtomicLong(-1), lastUse = new AtomicLong(-1), flushed = new AtomicLong(-1);
        // Holds the id only when onSession reports a new session, and null otherwise.
        String[] newSession = {null};
        aiolos.setLastUseDurationListener(lastUse::set);
        aiolos.addTrackListener(new TrackListener() {
            public void onSession(boolean isNew, long since, String sessionId) {
                newSession[0] = isNew ? sessionId : null;
            }

            public void onUse(boolean isNew, long duration) {
                used.set(duration);
            }

            public void onDuration(long duration) {
                flushed.set(duration);
            }
        });
        activity.pause().stop();
        // Waits for the upload that holds a record with ety "10"; its sid must be the setUp
        // session, and its parent data must carry a duration.
        JSONObject session = payloadWith(p -> findRecord(p, "ety", "10") != null);
        assertEquals(firstSession, findRecord(session, "ety", "10").getString("sid"));
        assertTrue(session.getJSONObject("parent").getJSONArray("data").getJSONObject(0).getLong("dur") >= 0);
        assertTrue(used.get() >= 0);

        // A 20 s gap keeps the session and a 31 s gap starts a new one, so the session ends
        // somewhere between these two gaps as the SDK measures them.
        away(20000);
        activity.restart().resume();
        assertEquals(firstSession, AiolosConstants.currentSessionId);
        activity.pause().stop();
        away(31000);
        activity.restart().resume();
        // Coming back after the long gap reports the last use duration and a new session id, which
        // becomes currentSessionId.
        assertTrue(lastUse.get() >= 0);
        assertNotEquals(firstSession, newSession[0]);
        assertEquals(AiolosConstants.currentSessionId, newSession[0]);
        aiolos.flushSession();
        assertTrue(flushed.get() >= 0);
        boolean[] exited = {false};
        // exit's callback may run after exit returns, so it is polled for; with no network it ran
        // before exit returned (see uploadWaitsForNetworkRegionAndConfig).
        aiolos.exit(() -> exited[0] = true);
        waitFor(() -> exited[0]);
    }

    @Test
    public void flowAndOneTimeActivation() throws Exception {
        // Of the params, tcs stays as tcs, while the other pair becomes aim "item" and aic "box"
        // in the flow record.
        Map<String, String> params = new HashMap<>();
        params.put("tcs", "tag-1");
        params.put("item", "box");
        aiolos.startTrack("flow-1", params);
        // Waits for TrackLogger.isPosted before the lifecycle steps; the upload must list flow-1
        // first and then flow-2, which was started with null params.
        waitFor(() -> TrackLogger.getInstance().isPosted(app));
        activity.pause().resume();
        aiolos.startTrack("flow-2", null);
        activity.pause().stop();
        JSONArray flows = payloadWith(p -> p.has("flow")).getJSONArray("flow");
        assertEquals("flow-2", flows.getJSONObject(1).getString("tr1"));
        JSONObject flow = flows.getJSONObject(0);
        assertEquals("flow-1", flow.getString("tr1"));
        assertEquals("item", flow.getString("aim"));
        assertEquals("box", flow.getString("aic"));
        assertEquals("tag-1", flow.getString("tcs"));

        activity.restart().resume();
        waitFor(AiolosTest::idle);
        // The app came to the foreground three times (setUp, the resume, the restart), yet exactly
        // one upload of type "2" may appear among this test's uploads, setUp's included.
        int activations = 0;
        for (String json : received()) {
            activations += "2".equals(new JSONObject(json).optString("type")) ? 1 : 0;
        }
        assertEquals(1, activations);
    }

    @Test
    public void accountFieldsAbTestAndCsTag() throws Exception {
        // bym is split at its dash into yea and mon; uct is set and then cleared, so it goes up as
        // an empty string.
        aiolos.setAccountField("bym", "2024-05");
        aiolos.setAccountField("bsx", "1");
        aiolos.setAccountField("uct", "3");
        aiolos.clearAccountField("uct");
        // getAbTestType answers in JSON text: the group in quotes for a known testKey/testVar
        // pair, and "" for an unknown var. The group found becomes the upload's tag as
        // key-var-group, with a trailing semicolon at the top level and without one in collect.
        assertEquals("\"B\"", route("getAbTestType", "testKey", "home_layout", "testVar", "icon"));
        assertEquals("\"\"", route("getAbTestType", "testKey", "home_layout", "testVar", "none"));
        route("aiolosRecordEvent", "var1", "ev-account");
        activity.pause().stop();
        JSONObject payload = payloadWith(p -> findRecord(p, "eid", "ev-account") != null);
        assertEquals("2024", payload.getString("yea"));
        assertEquals("05", payload.getString("mon"));
        assertEquals("1", payload.getString("bsx"));
        assertEquals("", payload.getString("uct"));
        assertEquals("home_layout-icon-B;", payload.getString("tag"));
        assertEquals("home_layout-icon-B", payload.getJSONObject("collect").getString("tag"));
        assertEquals(5, payload.getJSONObject("account").getJSONArray("data").length());
    }

    @Test
    public void crashesViewsAndAndroidId() throws Exception {
        // Each error route becomes a crash record: lua as typ 2, u3d as typ 3, and cppCrashPath as
        // typ 4 with screenName as msg and spriteName as ext; viewActivating becomes a page record
        // with scr and spr.
        route("caughtLuaError", "error", "lua-boom");
        route("caughtu3dError", "error", "u3d-boom");
        route("cppCrashPath", "screenName", "libgame.so", "spriteName", "0x1f");
        route("viewActivating", "screenName", "home", "spriteName", "play");
        // A Java crash is fed straight to CrashManager; the awaited upload is the one carrying it,
        // and it must also hold the routed errors.
        CrashManager.get().uncaughtException(new Thread("worker"), new IllegalStateException("java-boom"));
        JSONObject payload = payloadWith(p -> p.has("crash") && p.toString().contains("java-boom"));
        String crashes = payload.getJSONArray("crash").toString();
        assertTrue(crashes.contains("\"typ\":\"2\",\"msg\":\"lua-boom\""));
        assertTrue(crashes.contains("\"typ\":\"3\",\"msg\":\"u3d-boom\""));
        assertTrue(crashes.contains("\"typ\":\"4\",\"msg\":\"libgame.so\",\"ext\":\"0x1f\""));
        JSONObject page = payload.getJSONArray("page").getJSONObject(0);
        assertEquals("home", page.getString("scr"));
        assertEquals("play", page.getString("spr"));

        // getAndroidId must return the value put through Robolectric's content resolver.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-42");
        assertEquals("aid-42", aiolos.getAndroidId(app));
    }

    @Test
    public void uploadWaitsForNetworkRegionAndConfig() throws Exception {
        // Each of three conditions must hold an upload back on its own: no active network, no
        // region, and config not ready. The region is restored before the config check, so only
        // the config blocks that last upload.
        route("aiolosRecordEvent", "var1", "ev-held");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        uploader.upload(2);
        boolean[] exited = {false};
        // With no network, exit calls back before it returns, so there is no waiting here.
        aiolos.exit(() -> exited[0] = true);
        assertTrue(exited[0]);
        shadowOf(cm).setActiveNetworkInfo(network);
        RegionInfo.getInstance().update(null);
        uploader.upload(2);
        RegionInfo.getInstance().update(new JSONObject("{\"ctr\":\"US\"}"));
        ConfigChecker.getInstance().setReady(false);
        uploader.upload(2);
        // Idle means the dispatcher has nothing queued or running, so no held upload can still be
        // on its way.
        waitFor(AiolosTest::idle);
        assertFalse(String.valueOf(received()).contains("ev-held"));

        // Once all conditions hold, the same held record must go up.
        ConfigChecker.getInstance().setReady(true);
        uploader.upload(2);
        record("ev-held");
    }

    @Test
    public void otherStatusKeepsTheCache() throws Exception {
        // With status "0" the record still reaches the server but stays cached, so the next upload
        // under "1" sends it again: at least two uploads contain ev-kept.
        AiolosEndpoints.status = "0";
        route("aiolosRecordEvent", "var1", "ev-kept");
        uploader.upload(2);
        record("ev-kept");
        AiolosEndpoints.status = "1";
        uploader.upload(2);
        waitFor(() -> received().stream().filter(j -> j.contains("ev-kept")).count() >= 2);
    }

    /** Passes an action with its parameters (name, value, ...) to EventRouteHandler. */
    private static String route(String action, String... params) throws Exception {
        JSONObject json = new JSONObject();
        // params are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < params.length; i += 2) {
            json.put(params[i], params[i + 1]);
        }
        RouteRequest request = new RouteRequest(action, json);
        new EventRouteHandler("event").handle(request);
        // String.valueOf gives "null" when the handler set no response; answers are JSON text, so
        // a string comes back in quotes, for example B as "\"B\"".
        return String.valueOf(request.response);
    }

    /** Moves the app's last going to the background ms earlier, as if it had been away that long. */
    private void away(long ms) throws Exception {
        Field endTime = EventLogUploader.class.getDeclaredField("endTime");
        endTime.setAccessible(true);
        // Example: an endTime of 100000 becomes 80000 after away(20000), so the next return looks
        // 20 s later than it is.
        endTime.setLong(uploader, endTime.getLong(uploader) - ms);
    }

    private interface Match {
        /**
         * Like a Predicate but allowed to throw, so JSONException from lookups needs no catch
         * inside the lambdas.
         */
        boolean test(JSONObject payload) throws Exception;
    }

    /** The uploads the server decrypted during this test. */
    private static List<String> received() {
        List<String> all = AiolosEndpoints.received();
        // A view over the shared list from index seen onward; it fails if the list ever holds
        // fewer than seen entries.
        return all.subList(seen, all.size());
    }

    /** The first upload the server decrypted that matches, waited for up to 10 s. */
    private static JSONObject payloadWith(Match match) throws Exception {
        // A one-element array lets the lambda hand out the match; uploads are tried in arrival
        // order and the first match wins. On a timeout waitFor fails the test, so null is never
        // returned.
        JSONObject[] found = {null};
        waitFor(() -> {
            for (String json : received()) {
                JSONObject payload = new JSONObject(json);
                if (match.test(payload)) {
                    found[0] = payload;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The uploaded record of the event id. */
    private static JSONObject record(String eventId) throws Exception {
        // Searches twice: once to find the upload that holds eventId, and once to pull the record
        // out of it. When several uploads hold it, the earliest is used.
        return findRecord(payloadWith(p -> findRecord(p, "eid", eventId) != null), "eid", eventId);
    }

    private static JSONObject findRecord(JSONObject payload, String key, String value) throws Exception {
        JSONArray data = payload.optJSONArray("data");
        // A payload without a data array yields null; optString turns a missing key into "", so a
        // value of "" would match a record that lacks the key.
        for (int i = 0; data != null && i < data.length(); i++) {
            if (value.equals(data.getJSONObject(i).optString(key))) {
                return data.getJSONObject(i);
            }
        }
        return null;
    }

    /** Whether the SDK's HTTP client has no call queued or under way, answer callbacks included. */
    private static boolean idle() throws Exception {
        Field client = HttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        // Reflection ties this to HttpClient's private field named client.
        Dispatcher dispatcher = ((OkHttpClient) client.get(HttpClient.getInstance())).dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, so a true one returns at once; otherwise it
        // is polled every 50 ms, and the test fails with "timed out" after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
