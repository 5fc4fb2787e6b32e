package com.jalnoren.aiolos.net;

import com.jalnoren.utils.downloadutils.ApiManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SDK's HTTP client. When the "jalnoren.server" setting is set, each request keeps its path
 * and query but goes to that scheme, host and port (ApiManager.REDIRECT, read at request time).
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(ApiManager.REDIRECT)
            .build();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return instance;
    }

    /** Asynchronous GET; the callback runs on OkHttp's thread. */
    public void get(String url, Callback callback) {
        HttpUrl target = target(url, callback);
        if (target != null) {
            client.newCall(new Request.Builder().url(target).get().build()).enqueue(callback);
        }
    }

    /** Asynchronous form POST of the params, naming the SDK version in the "sve" header. */
    public void post(String url, Map<String, String> params, Callback callback, String sdkVersion) {
        HttpUrl target = target(url, callback);
        if (target == null) {
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(target).header("sve", sdkVersion).post(form.build()).build();
        client.newCall(request).enqueue(callback);
    }

    /** The parsed url, or null (the callback told of the failure) when it is no url. */
    private static HttpUrl target(String url, Callback callback) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            callback.onFailure(null, new IOException("bad url: " + url));
            return null;
        }
        return parsed;
    }
}
