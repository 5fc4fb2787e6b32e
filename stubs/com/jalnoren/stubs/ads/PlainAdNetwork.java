/*
 * Stand-in for a banner/startup ad network SDK and its plugin (no SDK is served here): a plain
 * coloured view is the ad. A startup ad is ready as soon as it is loaded, shows full size in its
 * container and closes when tapped; a banner is a small labelled view.
 */
package com.jalnoren.stubs.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.admanager.token.AdNetwork;
import com.jalnoren.utils.LogUtil;

public abstract class PlainAdNetwork extends BasePlugin implements AdNetwork {

    private final String name;
    private final int color;
    private boolean initialised;
    private String startupUnit;

    protected PlainAdNetwork(String name, int color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public void start() {
        LogUtil.ad(name + " stand-in registered", 3);
    }

    @Override
    public void init(Context context) {
        initialised = true;
        LogUtil.ad(name + " init", 3);
    }

    @Override
    public void loadStartup(Context context, String appId, String unitId) {
        startupUnit = unitId == null ? "" : unitId;
        LogUtil.ad(name + " startup loaded " + appId + "/" + unitId, 3);
    }

    @Override
    public boolean isStartupLoaded() {
        return startupUnit != null;
    }

    @Override
    public boolean showStartup(final ViewGroup container, final IShowOpenScreenCallback callback) {
        if (startupUnit == null) {
            return false;
        }
        final TextView view = adView(container.getContext(), name + " startup " + startupUnit);
        startupUnit = null;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(view);
                if (callback != null) {
                    callback.onAdClose();
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onAdShow();
        }
        return true;
    }

    @Override
    public View createBanner(Context context, String appId, String unitId) {
        LogUtil.ad(name + " banner " + appId + "/" + unitId + (initialised ? "" : " (not initialised)"), 3);
        return adView(context, name + " banner");
    }

    private TextView adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setBackgroundColor(color);
        view.setContentDescription(text);
        return view;
    }
}
