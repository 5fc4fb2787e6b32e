/*
 * Wraps a Retrofit interface for the ad config request in a lazily created singleton. getInstance
 * builds the Retrofit proxy once through ApiManager. getAdConfig only returns an unexecuted Call,
 * which the caller must execute or enqueue.
 */
package com.jalnoren.plugin.interstitial.api;

import com.jalnoren.bean.AdConfigBean;
import com.jalnoren.utils.downloadutils.ApiManager;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The interstitial ad config service.
 */
public class AdConfigService {

    interface Api {
        @FormUrlEncoded
        @POST
        Call<AdConfigBean> getAdConfig(@Url String url, @Field("packname") String packName,
                                       @Field("country") String country,
                                       @Field("version_code") String versionCode,
                                       @Field("platform") String platform);
    }

    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdConfigService instance;
    private final Api api;

    private AdConfigService() {
        api = ApiManager.get().create(Api.class);
    }

    public static AdConfigService getInstance() {
        if (instance == null) {
            synchronized (AdConfigService.class) {
                // Checking again inside the lock stops two threads that both saw null from each
                // creating a service.
                if (instance == null) {
                    instance = new AdConfigService();
                }
            }
        }
        return instance;
    }

    /**
     * Asks for the ad config of this app; platform "2" is Android.
     */
    public Call<AdConfigBean> getAdConfig(String url, String packName, String country,
                                          String versionCode, String platform) {
        return api.getAdConfig(url, packName, country, versionCode, platform);
    }
}
