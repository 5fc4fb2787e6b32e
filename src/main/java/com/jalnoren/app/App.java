/*
 * Sets up the shell at process start. onCreate stores the singleton and reads the package version
 * and manifest meta-data into public fields. It then registers an activity tracker, starts Aiolos
 * with the key, channel, server and debug flag taken from that meta-data, and loads the classes
 * listed in PLUGINS by reflection. The meta-data must be read before Aiolos starts, since Aiolos's
 * arguments come from it. The tracker keeps the live activities and the current and previous
 * resumed ones; exit uses that list to finish every activity after Aiolos has done its exit work.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The shell's application: reads its package info and manifest meta-data, keeps the current and
 * last activity, starts Aiolos and registers and starts the plugins by name.
 */
public class App extends Application {

    /** Plugin name and class, registered and started in this order. */
    static final String[][] PLUGINS = {
            // plugins
            {"Shutdown", "com.jalnoren.plugin.shutdown.ShutdownPlugin"},
            {"GoogleVerify", "com.jalnoren.plugin.googleverify.GoogleVerifyPlugin"},
            {"AdManager", "com.jalnoren.plugin.admanager.AdManagerPlugin"},
            {"Baidu", "com.jalnoren.stubs.ads.BaiduPlugin"},
            {"GDT", "com.jalnoren.stubs.ads.GdtPlugin"},
            {"GoogleAd", "com.jalnoren.plugin.googlead.GoogleAdPlugin"},
            {"JalnorenAd", "com.jalnoren.stubs.plugin.JalnorenAdPlugin"},
            {"StartupView", "com.jalnoren.plugin.startupview.StartupViewPlugin"},
            {"Log", "com.jalnoren.stubs.plugin.LogPlugin"},
            {"Timer", "com.jalnoren.stubs.plugin.TimerPlugin"},
            {"Account", "com.jalnoren.stubs.plugin.AccountPlugin"},
            {"Box", "com.jalnoren.stubs.plugin.BoxPlugin"},
            {"HotFix", "com.jalnoren.stubs.plugin.HotFixPlugin"},
            {"MagicView", "com.jalnoren.stubs.plugin.MagicViewPlugin"},
            {"ParentCenter", "com.jalnoren.stubs.plugin.ParentCenterPlugin"},
            {"Rest", "com.jalnoren.stubs.plugin.RestPlugin"},
            {"Interstitial", "com.jalnoren.plugin.interstitial.InterstitialPlugin"},
            {"GoogleDownloadSound", "com.jalnoren.plugin.googledownloadsound.GoogleDownloadSoundPlugin"},
            {"IronSource", "com.jalnoren.stubs.ads.interstitial.IronSourcePlugin"},
            {"Admob", "com.jalnoren.stubs.ads.interstitial.AdmobPlugin"},
            {"Vungle", "com.jalnoren.stubs.ads.interstitial.VunglePlugin"},
            {"Mobvista", "com.jalnoren.stubs.ads.interstitial.MobvistaPlugin"},
            {"UnityAds", "com.jalnoren.stubs.ads.interstitial.UnityAdsPlugin"},
    };

    /**
     * Set in onCreate. Before that, get returns null and getMetaData throws a
     * NullPointerException.
     */
    private static App instance;
    /** Whether the key store is the key chain on the SD card rather than the preferences. */
    public static boolean writeSDCard;

    /**
     * Starts as an empty bundle, so the reads in readPackageInfo still give their defaults when
     * the manifest has no meta-data or the lookup fails.
     */
    public Bundle METADATA = new Bundle();
    public String packName;
    public int versionCode;
    public String versionName;
    public String channel;
    public boolean debug;
    public boolean u3d;
    public boolean isScreenVertical;
    public int testEquipmentLevel;
    public Activity curActivity;
    private Activity lastAct;
    private final List<Activity> activities = new ArrayList<>();

    public static App get() {
        return instance;
    }

    public static Bundle getMetaData() {
        return instance.METADATA;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so code reached from the later steps can use App.get().
        instance = this;
        readPackageInfo();
        // Registered before Aiolos and the plugins start, so any activity created afterwards is
        // tracked from its creation.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        startAiolos();
        startPlugins();
    }

    private void readPackageInfo() {
        packName = getPackageName();
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(packName, 0);
            // On a failed lookup, both version fields keep their defaults of 0 and null.
            versionCode = info.versionCode;
            versionName = info.versionName;
            ApplicationInfo appInfo = pm.getApplicationInfo(packName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                METADATA = appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("package info: " + e);
        }
        // Each value falls back to its default when the key is missing: no TEST_EQUIPMENT_LEVEL
        // gives 0, and no CHANNEL gives "".
        channel = METADATA.getString("CHANNEL", "");
        debug = METADATA.getBoolean("DEBUG", false);
        u3d = METADATA.getBoolean("U3D", false);
        isScreenVertical = METADATA.getBoolean("SCREEN_VERTICAL", false);
        testEquipmentLevel = METADATA.getInt("TEST_EQUIPMENT_LEVEL", 0);
        writeSDCard = METADATA.getBoolean("WRITE_SD_CARD", false);
    }

    private void startAiolos() {
        // The app key and the log server come from the manifest; the lifecycle Aiolos registers
        // on this App drives its sessions and uploads.
        Aiolos.getInstance().init(this, METADATA.getString("AIOLOS_APP_KEY", ""), channel,
                METADATA.getString("AIOLOS_SERVER", ""), debug);
    }

    private void startPlugins() {
        List<BasePlugin> started = new ArrayList<>();
        // Every plugin that loads is registered under its name before any plugin's start runs. A
        // class that fails to load or construct is logged and skipped, and the rest continue in
        // table order.
        for (String[] entry : PLUGINS) {
            try {
                // The class needs an accessible no-argument constructor; otherwise the reflective
                // exception is logged.
                BasePlugin plugin = (BasePlugin) Class.forName(entry[1]).getDeclaredConstructor().newInstance();
                PluginUtil.INSTANCE.register(entry[0], plugin);
                started.add(plugin);
            } catch (ReflectiveOperationException e) {
                LogUtil.e("plugin " + entry[0] + " not loaded: " + e);
            }
        }
        for (BasePlugin plugin : started) {
            plugin.start();
        }
    }

    public Activity getLastAct() {
        return lastAct;
    }

    /** Ends the game: Aiolos reports the session and uploads, then every activity is finished. */
    public void exit() {
        // The finish loop runs on the UI thread once Aiolos calls back. It walks a copy, so
        // removals by onActivityDestroyed cannot disturb it.
        Aiolos.getInstance().exit(() -> UIUtil.runOnUiThread(() -> {
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
        }));
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each created activity stays listed until it is destroyed, and exit finishes
            // everything on this list.
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only a change of activity shifts the pair, so resuming A, then B, then B again
            // leaves curActivity as B and lastAct as A.
            if (curActivity != activity) {
                lastAct = curActivity;
                curActivity = activity;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            // Only curActivity is cleared; lastAct keeps its reference.
            if (curActivity == activity) {
                curActivity = null;
            }
        }
    }
}
