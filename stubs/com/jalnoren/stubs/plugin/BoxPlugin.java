/*
 * Stand-in for the Box plugin (the local app box and the web navigator), which has no module
 * here. It answers the box's enjoy data (selected recommendations, a JSON text) kept in its
 * preferences, and keeps whether the local box was opened.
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

public class BoxPlugin extends BasePlugin {

    private static final String TAG = "BoxPlugin";
    private static final String PREFS = "stub_box";
    private static final String KEY_ENJOY = "enjoy_datas";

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
        return enjoyDatas;
    }

    public void openLocalBox() {
        localBoxOpen = true;
    }

    /** Whether the local box was opened. */
    public boolean isOpenLocalBox() {
        return localBoxOpen;
    }

    /** Opens url in a browser; an empty url opens nothing. */
    public void openWebNavigator(String url, int type) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        }
    }
}
