/*
 * Assembles a fresh device description on each getDeviceInfo call from the context stored by init,
 * so init must come first or the call fails on the null context. Secure settings, build constants,
 * the default locale, display metrics and the SDK's constants fill most fields. The IMEI and the
 * wlan0 hardware address come from two helpers that return an empty string rather than throwing.
 */
package com.jalnoren.aiolos.tracking;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jalnoren.aiolos.AiolosConstants;
import com.jalnoren.aiolos.model.DeviceInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/** Gives the device's description to the upload. */
public class DeviceInfoProvider {

    private static final DeviceInfoProvider instance = new DeviceInfoProvider();
    private Context context;

    private DeviceInfoProvider() {
    }

    public static DeviceInfoProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A smallest width of 600 dp or more counts as a pad: 600 gives "pad", 599 gives "phone".
        boolean pad = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        info.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.setBluetoothId(Settings.Secure.getString(context.getContentResolver(), "bluetooth_address"));
        info.setBrand(Build.BRAND);
        info.setBundleId(context.getPackageName());
        info.setDeviceId(AiolosConstants.DEVICE_ID);
        info.setDeviceType(pad ? "pad" : "phone");
        info.setImei(imei());
        info.setLanguage(Locale.getDefault().toString());
        info.setMac(mac());
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setResolution(metrics.widthPixels + "x" + metrics.heightPixels);
        info.setVersionType(AiolosConstants.DEVICE_TYPE);
        return info;
    }

    /**
     * Empty unless the SDK's flag says the permission was granted. API 26 and later use getImei,
     * older ones getDeviceId, and a runtime exception such as a SecurityException also gives
     * empty.
     */
    private String imei() {
        if (!AiolosConstants.permissionGranted) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String mac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                if ("wlan0".equals(nif.getName()) && address != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two lowercase hex digits, with colons after the first,
                        // so bytes 0x0A and 0xFF give "0a:ff".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
