/*
 * Calls the same config endpoint as AdConfigSource, with the same package, channel and version
 * parameters, but uses only the "switch" object of the answer. It stores that object through
 * AdSwitches.save before reporting success. A failed request or a non-object answer goes to onFail
 * and writes nothing, so the switches of the last config stay in force.
 */
package com.jalnoren.plugin.admanager.token;

import com.jalnoren.app.App;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.admanager.callback.PrefetchCallback;
import com.jalnoren.plugin.admanager.util.AdSwitches;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the ad switches of the ad config ahead of the ad lists and keeps them in AdSwitches.
 */
public class AdPrefetcher {

    private static final class Holder {
        private static final AdPrefetcher INSTANCE = new AdPrefetcher();
    }

    private AdPrefetcher() {
    }

    public static AdPrefetcher getInstance() {
        return Holder.INSTANCE;
    }

    public void prefetch(final PrefetchCallback callback) {
        BaseManager.get().getAdConfig(AdConfigSource.getConfigUrl(), App.get().packName, App.get().channel, App.get().versionCode + "")
                .enqueue(new BBCallback<JsonObject>() {
                    @Override
                    protected void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        JsonElement data = BaseManager.okData(body);
                        if (data == null || !data.isJsonObject()) {
                            callback.onFail("status " + body.get("status"));
                            return;
                        }
                        JsonElement switches = data.getAsJsonObject().get("switch");
                        // A missing or non-object switch block still counts as success; the stored
                        // switches are then left unchanged.
                        if (switches != null && switches.isJsonObject()) {
                            AdSwitches.save(switches.getAsJsonObject());
                        }
                        callback.onSuccess();
                    }

                    @Override
                    protected void onFail(String error) {
                        // Transport failures are logged here as well as passed on, and the caller
                        // decides whether to go on without fresh switches.
                        LogUtil.e("ad prefetch fail:" + error);
                        callback.onFail(error);
                    }
                });
    }
}
