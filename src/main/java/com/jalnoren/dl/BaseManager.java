package com.jalnoren.dl;

import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.utils.downloadutils.ApiManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The shell's ad and token service calls, made through ApiManager's Retrofit.
 */
public class BaseManager {
    private static volatile BaseManager instance;
    private final BaseService service;

    private BaseManager() {
        service = ApiManager.get().create(BaseService.class);
    }

    public static BaseManager get() {
        if (instance == null) {
            synchronized (BaseManager.class) {
                if (instance == null) {
                    instance = new BaseManager();
                }
            }
        }
        return instance;
    }

    /** The "data" of a service answer whose "status" is "1"; null for any other answer. */
    public static JsonElement okData(JsonObject body) {
        JsonElement status = body.get("status");
        return status != null && "1".equals(status.getAsString()) ? body.get("data") : null;
    }

    public Call<PubKeyBean> getPubKey(String url) {
        return service.getPubKey(url);
    }

    /**
     * enDsn is the AES-encrypted device serial, tmpKey the AES key wrapped with the server public
     * key and clientPubKey the client's RSA public key.
     */
    public Call<TokenBean> postToken(String url, String enDsn, String tmpKey, String clientPubKey) {
        return service.postToken(url, enDsn, tmpKey, clientPubKey);
    }

    /**
     * The ad config of this app: the switches and the startup and banner lists.
     */
    public Call<JsonObject> getAdConfig(String url, String packName, String channel, String versionCode) {
        return service.getAdConfig(url, packName, channel, versionCode);
    }

    /**
     * The ad list for the request data of a token round (key, sign and data as TokenCallback gives
     * them).
     */
    public Call<JsonObject> getAdList(String url, String key, String sign, String data) {
        return service.getAdList(url, key, sign, data);
    }

    public interface BaseService {
        @GET
        Call<PubKeyBean> getPubKey(@Url String url);

        @FormUrlEncoded
        @POST
        Call<TokenBean> postToken(@Url String url, @Field("dsn") String enDsn, @Field("tmpkey") String tmpKey,
                                  @Field("pubkey") String clientPubKey);

        @GET
        Call<JsonObject> getAdConfig(@Url String url, @Query("package") String packName,
                                     @Query("channel") String channel, @Query("version") String versionCode);

        @FormUrlEncoded
        @POST
        Call<JsonObject> getAdList(@Url String url, @Field("key") String key, @Field("sign") String sign,
                                   @Field("data") String data);
    }
}
