/*
 * Static helpers that pick the box and FBox entry URLs from the app's debug flag, collapse topic
 * labels, and list other installed packages that share a package prefix.
 */
package com.jalnoren.plugin.googlewebview.base.urls;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnoren.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：Box相关的帮助类
 */
public class BoxHelper {

    /**
     * Description：获取盒子地址
     */
    public static String getWebBoxUrl() {
        // App.get().debug picks the test host; otherwise the HTTPS production page is returned,
        // and getFboxUrl follows the same rule.
        return App.get().debug ? "http://webbox.example/v5" : "https://www.site.example/box/index.shtml";
    }

    /**
     * Description：获取FBox地址
     */
    public static String getFboxUrl() {
        return App.get().debug ? "http://test-fbox.example/" : "https://fbox.example/";
    }

    /**
     * Description：统一专题
     */
    public static String normalizeTopic(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return "";
        }
        // Any topic containing the 专题 substring, such as "夏日专题", collapses to plain "专题"; null or
        // empty input has already returned an empty string.
        if (topic.contains("专题")) {
            return "专题";
        }
        return topic;
    }

    /**
     * Description：获取设备安装的其它本公司应用包名
     */
    public static List<String> getInstalledSiblingPackages() {
        try {
            List<String> packageNames = new ArrayList<>();
            PackageManager manager = App.get().getPackageManager();
            List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
            for (int i = 0, size = installedPackages.size(); i < size; i++) {
                PackageInfo info = installedPackages.get(i);
                String packageName = info.packageName;
                // Keeps packages that contain the prefix, minus the explicitly excluded names and
                // this app's own package.
                if (packageName.contains("com.sinyee")
                        && !TextUtils.equals(packageName, "com.sinyee.jalnoren.recommendapp")
                        && !TextUtils.equals(packageName, "com.sinyee.jalnoren.wonderland")
                        && !TextUtils.equals(packageName, "com.sinyee.jalnoren.bbtime.android")
                        && !TextUtils.equals(packageName, "com.sinyee.jalnoren.recommendapp")
                        && !TextUtils.equals(packageName, "com.sinyee.jalnoren.chants")
                        && !TextUtils.equals(packageName, "com.sinyee.jalnoren.talk2kiki")
                        && !TextUtils.equals(packageName, App.get().packName)) {
                    packageNames.add(packageName);
                }
            }
            return packageNames;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while querying the package manager yields null instead of a partial list,
        // so callers must handle null as well as an empty list.
        return null;
    }

}
