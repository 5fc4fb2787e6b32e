/*
 * Stand-in for the Box plugin (the local app box and the web navigator), which has no module
 * here. It keeps the box's enjoy data (selected recommendations, a JSON text) in its preferences
 * and records what it was asked.
 */
package com.jalnoren.stubs.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoxPlugin extends BasePlugin {

    private static final String TAG = "BoxPlugin";
    private static final String PREFS = "stub_box";
    private static final String KEY_ENJOY = "enjoy_datas";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private String enjoyDatas = "";
    private volatile boolean localBoxOpen;

    @Override
    public void start() {
        enjoyDatas = prefs().getString(KEY_ENJOY, "");
        Log.i(TAG, "started, enjoy data: " + enjoyDatas);
    }

    private SharedPreferences prefs() {
        return App.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The enjoy data JSON kept; "" when none was set. */
    public String getEnjoyDatas() {
        calls.add("getEnjoyDatas");
        return enjoyDatas;
    }

    /** Keeps the enjoy data JSON (tests and the example set it). */
    public void setEnjoyDatas(String json) {
        enjoyDatas = json == null ? "" : json;
        prefs().edit().putString(KEY_ENJOY, enjoyDatas).apply();
    }

    public void openLocalBox() {
        calls.add("openLocalBox");
        localBoxOpen = true;
    }

    /** Whether the local box was opened. */
    public boolean isOpenLocalBox() {
        calls.add("isOpenLocalBox");
        return localBoxOpen;
    }

    /** Opens url in a browser; an empty url only records the call. */
    public void openWebNavigator(String url, int type) {
        calls.add("openWebNavigator:" + url + ":" + type);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        }
    }

    /** What the plugin was asked, oldest first. */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
