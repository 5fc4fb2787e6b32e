/*
 * Stand-in for the interstitial ad network SDKs (IronSource, Admob, Vungle, Mobvista, UnityAds)
 * and their plugins: a plain interstitial that "loads" at once and shows a plain dialog.
 */
package com.jalnoren.stubs.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IInterstitial;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.utils.LogUtil;

public abstract class StandInInterstitial extends BasePlugin implements IInterstitial {

    /** The placement used when the config gives no ad unit (as the built-in list does). */
    private static final String DEFAULT_PLACEMENT = "DefaultInterstitial";

    private final String name;
    private IInterstitialCallback callback;
    /** The ad unit whose ad is loaded; null while none is. */
    private String loadedUnit;

    protected StandInInterstitial(String name) {
        this.name = name;
    }

    @Override
    public void start() {
        // The network's SDK starts on the first load.
    }

    @Override
    public void init(final IInterstitialCallback callback, String adFormat, String adAppId, String adUnitId) {
        this.callback = callback;
        loadedUnit = null;
        final String unit = adUnitId == null ? DEFAULT_PLACEMENT : adUnitId.trim();
        callback.sendUmAdKey(name, "request");
        // The answer comes later, as an SDK's does; a blank ad unit is an invalid one and fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unit.isEmpty()) {
                    LogUtil.inter(name + " load failed: invalid ad unit");
                    callback.loadFailure(name);
                    return;
                }
                loadedUnit = unit;
                callback.loadSuccess(name);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loadedUnit != null;
    }

    @Override
    public void show(String adUnitId) {
        Activity activity = App.get().curActivity;
        if (loadedUnit == null || activity == null) {
            return;
        }
        loadedUnit = null;
        TextView view = new TextView(activity);
        view.setText(name + " interstitial");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.sendUmClickCb(name);
            }
        });
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.show();
        callback.sendUmShowCb(name);
    }
}
