package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * Network state from the ConnectivityManager's active network.
 */
public class NetUtil {

    public static final String NET_WIFI = "wifi";
    public static final String NET_MOBILE = "mobile";
    public static final String NET_NONE = "none";

    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    /** Whether any network is connected. */
    public static boolean isNetActive() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /** Whether the connected network is Wi-Fi. */
    public static boolean isWiFiActive() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the connected network is mobile data. */
    public static boolean isUseTraffic() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** "wifi", "mobile" (any other connected network too) or "none". */
    public static String getNetString() {
        if (!isNetActive()) {
            return NET_NONE;
        }
        return isWiFiActive() ? NET_WIFI : NET_MOBILE;
    }
}
