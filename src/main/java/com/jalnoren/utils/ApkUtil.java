package com.jalnoren.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Apps and APK files: the build flavour, installed packages, launching and installing.
 */
public class ApkUtil {

    public static final String APK_MIME = "application/vnd.android.package-archive";

    /** International build: manifest meta-data INTERNATIONAL, read on each call. */
    public static boolean isInternationalApp() {
        return App.get().METADATA.getBoolean("INTERNATIONAL", false);
    }

    /** Domestic channel build of the international app: meta-data DOMESTIC_CHANNEL_INTERNATIONAL. */
    public static boolean isDomesticChannelInternationalApp() {
        return App.get().METADATA.getBoolean("DOMESTIC_CHANNEL_INTERNATIONAL", false);
    }

    /** First-publish (launch exclusive) build: meta-data FIRST_PUBLISH, false when absent. */
    public static boolean isFirstPublish() {
        return App.get().METADATA.getBoolean("FIRST_PUBLISH", false);
    }

    public static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the app's APK has been downloaded whole to PathUtil.getApkPath. */
    public static boolean isDownloaded(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        String path = PathUtil.getApkPath(packageName);
        return new File(path).isFile() && apkIsComplete(path);
    }

    /** An APK is complete when it opens as an archive that holds its AndroidManifest.xml. */
    public static boolean apkIsComplete(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(path);
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Starts the app's launch activity. With exitSelf the game is ended after the app started.
     *
     * @return whether the app was started
     */
    public static boolean launchApp(String packageName, boolean exitSelf) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtil.e("launchApp: no launch activity for " + packageName);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.get().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("launchApp " + packageName + ": " + e);
            return false;
        }
        if (exitSelf) {
            App.get().exit();
        }
        return true;
    }

    /** Opens the system installer on the APK file. */
    public static boolean installApk(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            App.get().startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e("installApk " + path + ": " + e);
            return false;
        }
    }

    /**
     * Installs the downloaded APK of the bean's app (PathUtil.getApkPath(appKey)) and sends the
     * bean's install-step statistics (status "3") when the installer was opened.
     */
    public static boolean installApkWithInfo(OpenAppBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.appKey)) {
            return false;
        }
        boolean started = installApk(PathUtil.getApkPath(bean.appKey));
        if (started) {
            MarketUtil.sendAnalysis(bean, "3");
        }
        return started;
    }
}
