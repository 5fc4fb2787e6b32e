package com.jalnoren.bbmodule.system.jni;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugins.SPao;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UserUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The platform side of the game's system and platform routes: device and app facts, the key chain,
 * the GUID and the calls into the plugins.
 */
public class PlatformSystem {

    /** Preference key under which the GUID made on first use is kept. */
    private static final String KEY_GUID = "platform_system_guid";

    private static Context context() {
        return App.get();
    }

    // ---------- app facts ----------

    public static boolean getDebug() {
        return App.get().debug;
    }

    public static String getPackageName() {
        return App.get().packName;
    }

    public static String getVersionName() {
        return App.get().versionName;
    }

    public static String getLanguage() {
        return UIUtil.getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    // ---------- device facts ----------

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Brand, model, system version and screen size as JSON.
     */
    public static String getDeviceInfo() {
        try {
            DisplayMetrics dm = context().getResources().getDisplayMetrics();
            JSONObject json = new JSONObject();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            json.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
            json.put("isTablet", isTablet());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public static boolean isTablet() {
        int size = context().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getCarrier() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkOperatorName() != null) {
                return tm.getNetworkOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId() {
        String id = AiolosAnalytics.get().getAndroidId(context());
        return id == null ? "" : id;
    }

    /**
     * The telephony device id where the system still hands it out, otherwise the Android id.
     */
    @SuppressWarnings("deprecation")
    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String id = tm.getDeviceId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        } catch (Exception e) {
            // no permission or no longer given out by the system
        }
        return getAndroidId();
    }

    @SuppressWarnings("deprecation")
    public static String getLocalMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // ---------- SD card ----------

    private static boolean sdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The SD card's path, "" when no card is mounted.
     */
    public static String getSDCardPath() {
        if (!sdCardMounted()) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The SD card's size, formatted for display (e.g. "7.48 GB"); "" when no card is mounted.
     */
    public static String getSDTotalSize() {
        if (!sdCardMounted()) {
            return "";
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        return Formatter.formatFileSize(context(), stat.getBlockSizeLong() * stat.getBlockCountLong());
    }

    /**
     * The SD card's free space, formatted for display; "" when no card is mounted.
     */
    public static String getSDAvailableSize() {
        if (!sdCardMounted()) {
            return "";
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        return Formatter.formatFileSize(context(), stat.getBlockSizeLong() * stat.getAvailableBlocksLong());
    }

    // ---------- key chain and GUID ----------

    public static String getKeyChain(String key) {
        String value = KeyChainUtil.get().getKeyChain(key);
        return value == null ? "" : value;
    }

    public static void setKeyChain(String key, String value) {
        KeyChainUtil.get().setKeyChain(key, value);
    }

    public static void deleteKeyChain(String key) {
        KeyChainUtil.get().setKeyChain(key, "");
    }

    /**
     * Made once on first use and kept, so every later call gives the same value.
     */
    public static synchronized String getGUID() {
        String guid = SpUtil.getString(KEY_GUID, "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            SpUtil.putString(KEY_GUID, guid);
        }
        return guid;
    }

    // ---------- user ----------

    /**
     * The child's age in years that Umeng events are split by, "0" when none was set.
     */
    public static String getAge4Umeng() {
        return UserUtil.getAge4SelfAd();
    }

    /**
     * The child's age in years the app is set to, "0" when none was set.
     */
    public static String getAppAge() {
        return UserUtil.getAge4SelfAd();
    }

    /**
     * The language group as the ad and token services number it (UIUtil.getLanguageInt).
     */
    public static String getLangGroup() {
        return String.valueOf(UIUtil.getLanguageInt());
    }

    // ---------- plugins ----------

    public static void showExitGameDialog() {
        SPao.get().setPluginName("Shutdown").setMethod("showExitGameDialog").setParam().call();
    }

    public static void showVerify(int kind, String place) {
        SPao.get().setPluginName("GoogleVerify").setMethod("showVerify").setParam(kind, place).call();
    }

    /**
     * International builds read the Google ad plugin, the others the BB ad system.
     */
    public static String getADData(String kind) {
        return ApkUtil.isInternationalApp() ? GoogleAdPao.getADData(kind) : BBAdSystemPao.getADData(kind);
    }

    public static String getDefaultData(String kind) {
        return AdManagerPao.getDefaultSelfAdData(kind);
    }

    public static void requestAdList(String type) {
        AdManagerPao.requestAdList(type);
    }

    public static void handleLocalData(String type) {
        BBAdSystemPao.handleLocalData(type);
    }

    public static boolean isOpenLocalBox() {
        Object open = SPao.get().setPluginName("Box").setMethod("isOpenLocalBox").setParam().call();
        return open instanceof Boolean && (Boolean) open;
    }

    public static void openLocalBox() {
        SPao.get().setPluginName("Box").setMethod("openLocalBox").setParam().call();
    }

    public static void openWebNavigator(String url, int type) {
        SPao.get().setPluginName("Box").setMethod("openWebNavigator").setParam(url, type).call();
    }

    public static void showRest() {
        SPao.get().setPluginName("Rest").setMethod("showRest").setParam().call();
    }

    public static void showParentCenter() {
        ParentCenterPao.showParentCenter();
    }
}
