package com.jalnoren.plugin.googledownloadsound.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Description : 语言包接口
 */
public interface AudioLangService {

    /**
     * Asks where the sound pack of this audio version is downloaded from.
     */
    @FormUrlEncoded
    @POST
    Call<GoogleDownloadSoundResponseBean> fetchAudioLang(@Url String url, @Field("audio_version") int audioVersion);
}
