package com.jalnoren.plugin.admanager.token;

import android.text.TextUtils;

import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.admanager.callback.AdRequestCallback;
import com.jalnoren.plugin.admanager.callback.TokenCallback;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Requests the ad lists with a token round's key, sign and data. Answer: {"status":"1","data":...}
 * where data is the AES-encrypted list text (domestic) or a slot's GoogleDataBean (international).
 */
public class AdLoader {
    /** SpUtil key prefix of the kept domestic ad list of a type. */
    public static final String LIST_KEY = "AD_LIST_";

    private static final class Holder {
        private static final AdLoader INSTANCE = new AdLoader();
    }

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        return Holder.INSTANCE;
    }

    public static String getAdListUrl() {
        return UrlUtil.getApiHost() + "/api.php/v4/get_ad_list";
    }

    /**
     * Keeps the decrypted list under AD_LIST_ + adType. The callback is called only when the list
     * differs from the one kept.
     */
    public void loadDomestic(final String adType, String data, String key, String sign, final AdRequestCallback callback) {
        BaseManager.get().getAdList(getAdListUrl(), key, sign, data).enqueue(new BBCallback<JsonObject>() {
            @Override
            protected void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                JsonElement data = BaseManager.okData(body);
                if (data == null || !data.isJsonPrimitive()) {
                    LogUtil.ad("ad list error:" + body.get("status"), 2);
                    return;
                }
                String list = TokenManager.getInstance().decryptData(data.getAsString());
                if (TextUtils.isEmpty(list)) {
                    LogUtil.ad("ad list decrypt fail", 2);
                    return;
                }
                if (list.equals(SpUtil.getString(LIST_KEY + adType, ""))) {
                    LogUtil.ad("ad list unchanged:" + adType, 3);
                    return;
                }
                SpUtil.putString(LIST_KEY + adType, list);
                callback.onSuccess();
            }

            @Override
            protected void onFail(String error) {
                LogUtil.ad("ad list fail:" + error, 2);
            }
        });
    }

    /**
     * Requests the slot's list with the international token (key "jalnoren", plain data) and hands
     * the slot's data to the GoogleAd plugin.
     */
    public void loadInternational(final String adType) {
        TokenManager.getInstance().requestToken(new TokenCallback() {
            @Override
            public void onSuccess(String key, String sign, String data) {
                BaseManager.get().getAdList(getAdListUrl(), key, sign, data).enqueue(new BBCallback<JsonObject>() {
                    @Override
                    protected void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject body = response.body();
                        JsonElement data = BaseManager.okData(body);
                        if (data == null || !data.isJsonObject()) {
                            LogUtil.ad("ad list error:" + body.get("status"), 2);
                            return;
                        }
                        GoogleDataBean bean = new Gson().fromJson(data, GoogleDataBean.class);
                        GoogleAdPao.onAdDataReceived(adType, bean);
                    }

                    @Override
                    protected void onFail(String error) {
                        LogUtil.ad("ad list fail:" + error, 2);
                    }
                });
            }

            @Override
            public void onFail(String error) {
                LogUtil.ad("ad list token fail:" + error, 2);
            }
        }, adType);
    }
}
