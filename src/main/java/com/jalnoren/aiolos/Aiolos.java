package com.jalnoren.aiolos;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import com.jalnoren.aiolos.interfaces.IGetAppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.IOnExitListener;
import com.jalnoren.aiolos.interfaces.TrackListener;
import com.jalnoren.aiolos.log.AiolosLog;
import com.jalnoren.aiolos.model.EventRecord;
import com.jalnoren.aiolos.net.HttpClient;
import com.jalnoren.aiolos.tracking.AccountTracker;
import com.jalnoren.aiolos.tracking.AppInfoProvider;
import com.jalnoren.aiolos.tracking.CollectTracker;
import com.jalnoren.aiolos.tracking.ConfigChecker;
import com.jalnoren.aiolos.tracking.DeviceInfoProvider;
import com.jalnoren.aiolos.tracking.EventLogUploader;
import com.jalnoren.aiolos.tracking.EventReporter;
import com.jalnoren.aiolos.tracking.EventTimer;
import com.jalnoren.aiolos.tracking.ModuleLogic;
import com.jalnoren.aiolos.tracking.PageTracker;
import com.jalnoren.aiolos.tracking.RegionInfo;
import com.jalnoren.aiolos.tracking.SwitchManager;
import com.jalnoren.aiolos.tracking.TrackLogger;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.PrefsUtil;
import com.jalnoren.aiolos.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The Aiolos SDK's entry. {@link #init} starts the trackers and asks the server for its config
 * (region, switches, AB groups); the activity lifecycle of the app then drives sessions, timed
 * event pauses, the parent module, flows and the uploads.
 */
public class Aiolos {

    /** Path of the config request under the server's base url. */
    public static final String CONFIG_PATH = "/index.php/Api/Config/get";
    /** The module measured from the app's start: the app's time in the front. */
    static final String PARENT_MODULE = "parent";

    private static final Aiolos instance = new Aiolos();
    private static final String DEVICE_ID_KEY = "aiolos_device_id";

    private Application app;
    private String appKey;
    private volatile Map<String, Map<String, String>> abGroups = new HashMap<>();
    private volatile boolean configRequesting;

    private Aiolos() {
    }

    public static Aiolos getInstance() {
        return instance;
    }

    /**
     * Starts the SDK for the app.
     *
     * @param app     the application, whose activity lifecycle drives the SDK
     * @param appKey  the app's key on the log server
     * @param channel the app's channel
     * @param server  the log server's base url
     * @param debug   log the SDK's steps and payloads
     */
    public void init(Application app, String appKey, String channel, String server, boolean debug) {
        this.app = app;
        this.appKey = appKey;
        AiolosConfig.getInstance().setDebug(debug);
        AiolosConstants.baseUrl = server;
        AiolosConstants.CHANNEL_ID = channel;
        AiolosConstants.channelCode = channel;
        AiolosConstants.DEVICE_TYPE = Build.MODEL;
        AiolosConstants.DEVICE_ID = deviceId(app);
        AiolosConstants.permissionGranted = app.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
        AppUtil.startedActivities = 0;
        ConfigChecker.getInstance().setReady(false);
        RegionInfo.getInstance().update(null);

        AppInfoProvider.getInstance().init(app, appKey, channel);
        DeviceInfoProvider.getInstance().init(app);
        EventReporter.getInstance().init(app);
        CrashManager.get().init(app);
        EventLogUploader uploader = EventLogUploader.getInstance();
        if (PrefsUtil.getLong(app, PrefsUtil.startTypeKey, -1) == -1) {
            // No launch was ever stored: a new user.
            uploader.setContext(app);
        }
        uploader.init(app, appKey, channel);
        EventTimer.getInstance().init(app);
        ModuleLogic.getInstance().init(app, app.getPackageName(), appKey);
        ModuleLogic.getInstance().registerModule(PARENT_MODULE);
        TrackLogger.getInstance().init(app, appKey, channel);
        if (!TrackLogger.getInstance().isPosted(app)) {
            TrackLogger.getInstance().markFirstStartup(app);
        }
        app.registerActivityLifecycleCallbacks(new Lifecycle());
        requestConfig();
    }

    private static String deviceId(Context context) {
        String id = PrefsUtil.getString(context, DEVICE_ID_KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString(context, DEVICE_ID_KEY, id);
        }
        return id;
    }

    /** Asks the server for region, switches and AB groups; uploads wait until it answers. */
    private void requestConfig() {
        if (configRequesting) {
            return;
        }
        configRequesting = true;
        String url = AiolosConstants.baseUrl + CONFIG_PATH + "?aky=" + appKey + "&did=" + AiolosConstants.DEVICE_ID;
        HttpClient.getInstance().get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                configRequesting = false;
                AiolosLog.error("2001", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        applyConfig(new JSONObject(response.body().string()));
                    } else {
                        AiolosLog.error("2002", String.valueOf(response.code()));
                    }
                } catch (IOException | JSONException e) {
                    AiolosLog.error("2003", e.getMessage());
                } finally {
                    configRequesting = false;
                }
            }
        });
    }

    private void applyConfig(JSONObject config) throws JSONException {
        if (!"1".equals(config.optString("status"))) {
            AiolosLog.error("2004", config.optString("status"));
            return;
        }
        JSONObject data = config.getJSONObject("data");
        RegionInfo.getInstance().update(data.optJSONObject("region"));
        SwitchManager.getInstance().update(data.optJSONObject("switch"));
        Map<String, Map<String, String>> groups = new HashMap<>();
        JSONObject tests = data.optJSONObject("abtest");
        if (tests != null) {
            for (Iterator<String> ids = tests.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject types = tests.getJSONObject(id);
                Map<String, String> byType = new HashMap<>();
                for (Iterator<String> names = types.keys(); names.hasNext(); ) {
                    String type = names.next();
                    byType.put(type, types.getString(type));
                }
                groups.put(id, byType);
            }
        }
        abGroups = groups;
        ConfigChecker.getInstance().setReady(true);
    }

    // ---- events ----

    public void recordEvent(String eventId) {
        recordEvent(eventId, null, null);
    }

    public void recordEvent(String eventId, String value) {
        recordEvent(eventId, value, null);
    }

    /**
     * Queues an event for the next upload: its value and its label (category), either may be null.
     * A value also becomes a parameter of the running parent module.
     */
    public void recordEvent(String eventId, String value, String category) {
        EventRecord event = new EventRecord();
        event.setEventId(eventId);
        event.setEventType("1");
        event.setChannel(AiolosConstants.EVENT_CHANNEL);
        event.setSource(AiolosConstants.CHANNEL_ID);
        event.setStartTime("" + TimeUtil.now());
        event.setExtraInfo(value);
        event.setCategory(category);
        EventReporter.getInstance().addEvent(event);
        if (value != null) {
            ModuleLogic.getInstance().setModuleParam(eventId, value);
        }
    }

    /** Starts a timed event; {@link #endEvent} reports its duration less the app's pauses. */
    public void startEvent(String eventId) {
        EventTimer.getInstance().startEvent(eventId);
    }

    public void startEvent(String eventId, String value) {
        EventTimer.getInstance().startEventWithExtra(eventId, null, value);
    }

    public void startEvent(String eventId, String value, String category) {
        EventTimer.getInstance().startEventWithExtra(eventId, category, value);
    }

    public void endEvent(String eventId) {
        EventTimer.getInstance().endEvent(eventId);
    }

    /** Records a flow step: the flow id and its params ("tcs" is the step's tag). */
    public void startTrack(String trackId, Map<String, String> params) {
        TrackLogger.getInstance().addTrackWithParams(trackId, "", params);
    }

    public void viewActivating(String screenName) {
        PageTracker.getInstance().addPage(screenName, null);
    }

    public void viewActivating(String screenName, String spriteName) {
        PageTracker.getInstance().addPage(screenName, spriteName);
    }

    // ---- crashes ----

    public void caughtLuaError(String error) {
        CrashManager.get().saveCrash(CrashManager.TYPE_LUA, error, null);
    }

    public void caughtU3dError(String error) {
        CrashManager.get().saveCrash(CrashManager.TYPE_U3D, error, null);
    }

    public void cppCrashPath(String path) {
        CrashManager.get().saveCrash(CrashManager.TYPE_CPP, path, null);
    }

    public void cppCrashPath(String path, String detail) {
        CrashManager.get().saveCrash(CrashManager.TYPE_CPP, path, detail);
    }

    // ---- device, AB tests, CS and account ----

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The AB test of the server's config; its groups are empty until the config has come. */
    public ABTest getABTest(String testId) {
        return new ABTest(abGroups.get(testId));
    }

    /** Sets a CS tag, sent as "collect"; the tag "tag" also joins the account's tag list. */
    public void setCS(String key, String value) {
        CollectTracker.getInstance().put(key, value);
        if ("tag".equals(key)) {
            setAccountField(key, value);
        }
    }

    /** Sets an account field: "bym" ("year-month"), "bsx", "bag", "tag" (added to the list), "uct". */
    public void setAccountField(String tag, String value) {
        EventLogUploader.getInstance().updateAccountField(tag, value);
        AccountTracker.getInstance().record(tag, value);
    }

    public void clearAccountField(String tag) {
        EventLogUploader.getInstance().clearAccountField(tag);
        AccountTracker.getInstance().record(tag, "");
    }

    // ---- sessions ----

    public void addTrackListener(TrackListener listener) {
        EventLogUploader.getInstance().addListener(listener);
    }

    /** The listener gets the use time of earlier sessions once, when a new session starts. */
    public void setLastUseDurationListener(IGetAppLastUseDurationListener listener) {
        EventLogUploader.getInstance().setDurationListener(listener);
    }

    /** Reports the running session's use time now (the session goes on). */
    public void flushSession() {
        EventLogUploader.getInstance().flushSession();
    }

    /** Reports the session and uploads before the app exits; the listener is called after. */
    public void exit(IOnExitListener listener) {
        EventLogUploader.getInstance().onExit(listener);
    }

    private void onForeground() {
        if (!ConfigChecker.getInstance().isReady() || !RegionInfo.getInstance().isLocated()) {
            requestConfig();
        }
        EventTimer.getInstance().onResume();
        ModuleLogic.getInstance().onFront();
        EventLogUploader.getInstance().start();
        TrackLogger.getInstance().uploadIfOnline();
    }

    private void onBackground() {
        EventTimer.getInstance().onDestroy();
        TrackLogger.getInstance().flushOnStop();
        ModuleLogic.getInstance().onBackground();
        EventLogUploader.getInstance().end();
    }

    private class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (AppUtil.startedActivities++ == 0) {
                onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            EventReporter.getInstance().flush();
            TrackLogger.getInstance().flushOnPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (AppUtil.startedActivities > 0 && --AppUtil.startedActivities == 0) {
                onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
