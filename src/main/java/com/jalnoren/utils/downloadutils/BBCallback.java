package com.jalnoren.utils.downloadutils;

import com.jalnoren.utils.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that splits the answer in two: a successful HTTP answer with a body goes to
 * onSuccess; an HTTP error, an empty body or a network failure goes to onFail with its reason.
 * An exception thrown by either is logged.
 */
public abstract class BBCallback<T> implements Callback<T> {

    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    protected abstract void onFail(String error) throws Exception;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response != null && response.isSuccessful() && response.body() != null) {
            try {
                onSuccess(call, response);
            } catch (Exception e) {
                LogUtil.e("BBCallback onSuccess: " + e);
            }
        } else {
            String error = response == null ? "no response"
                    : response.isSuccessful() ? "empty body" : "http " + response.code() + " " + response.message();
            fail(error);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail(t == null ? "failure" : String.valueOf(t.getMessage()));
    }

    private void fail(String error) {
        try {
            onFail(error);
        } catch (Exception e) {
            LogUtil.e("BBCallback onFail: " + e);
        }
    }
}
