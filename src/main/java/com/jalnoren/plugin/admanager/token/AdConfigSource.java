/*
 * Fetches the third-party ad config, turns its startup and banner arrays into AdConfigItemBean
 * lists for an AdConfigCallback, and supplies the fallback beans used when no config is usable.
 * requestConfig sends the package name, channel and version code to the config URL. A status "1"
 * answer whose data is an object yields two callbacks, startup first and then banner; any other
 * answer yields one onFail. The fallback startup bean is rebuilt from the SU_* SpUtil entries on
 * every call, so it follows whatever was stored last.
 */
package com.jalnoren.plugin.admanager.token;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.admanager.callback.AdConfigCallback;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The third-party ad config (startup and banner lists) and the defaults used before and without it.
 * Answer: {"status":"1","data":{"switch":{...},"startup":[items],"banner":[items]}}.
 */
public class AdConfigSource {

    private static final class Holder {
        private static final AdConfigSource INSTANCE = new AdConfigSource();
    }

    private AdConfigSource() {
    }

    public static AdConfigSource getInstance() {
        return Holder.INSTANCE;
    }

    public static String getConfigUrl() {
        return UrlUtil.getApiHost() + "/api.php/v4/get_ad_config";
    }

    /**
     * The built-in banner: the Baidu banner.
     */
    public static AdConfigItemBean getDefaultBanner() {
        // Advertiser type "2", which AdPluginRegistry maps to the Baidu plugin; a new bean is
        // built on each call.
        return new AdConfigItemBean("2", "2");
    }

    /**
     * The startup ad chosen by the last config (the SU_* keys), else the built-in GDT splash.
     */
    public static AdConfigItemBean getDefaultStartup() {
        // An empty or absent SU_AT means no startup ad has been stored, so the GDT type "13" is
        // used; with SU_AT set, any missing SU_AF, SU_AI or SU_UI becomes an empty string.
        String type = SpUtil.getString("SU_AT", "");
        if (TextUtils.isEmpty(type)) {
            return new AdConfigItemBean("13", "1");
        }
        AdConfigItemBean bean = new AdConfigItemBean(type, SpUtil.getString("SU_AF", ""));
        bean.setAdAppId(SpUtil.getString("SU_AI", ""));
        bean.setAdUnitId(SpUtil.getString("SU_UI", ""));
        return bean;
    }

    /**
     * Requests the config; on status "1" the startup list and then the banner list are handed on
     * (null when the config has none), else onFail.
     */
    public void requestConfig(final AdConfigCallback callback) {
        BaseManager.get().getAdConfig(getConfigUrl(), App.get().packName, App.get().channel, App.get().versionCode + "")
                .enqueue(new BBCallback<JsonObject>() {
                    @Override
                    protected void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        JsonElement answer = BaseManager.okData(body);
                        // A null or non-object answer ends in onFail, with the body's status
                        // element turned into text, so the message reads like status "0".
                        if (answer == null || !answer.isJsonObject()) {
                            callback.onFail("status " + body.get("status"));
                            return;
                        }
                        JsonObject data = answer.getAsJsonObject();
                        // Both lists are handed on even when one is absent; a missing or non-array
                        // entry arrives as null, so the callback must accept null for either list.
                        callback.onStartupSuccess(parseList(data.get("startup")));
                        callback.onBannerSuccess(parseList(data.get("banner")));
                    }

                    @Override
                    protected void onFail(String error) {
                        LogUtil.e("ad config fail:" + error);
                        callback.onFail(error);
                    }
                });
    }

    private static List<AdConfigItemBean> parseList(JsonElement list) {
        if (list == null || !list.isJsonArray()) {
            return null;
        }
        // The TypeToken keeps the element type, so Gson builds AdConfigItemBean items rather than
        // generic maps.
        return new Gson().fromJson(list, new TypeToken<List<AdConfigItemBean>>() {
        }.getType());
    }
}
