/*
 * Retrofit interface that POSTs to a full URL supplied by the caller and parses the reply as a
 * RequestTitleBean.
 */
package com.jalnoren.plugin.googleverify.api;

import com.jalnoren.plugin.googleverify.bean.RequestTitleBean;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 获取标题Api
 */
public interface RequestTitleApi {
    @POST
    Call<RequestTitleBean> requestTitle(@Url String url);
}
