package com.jalnoren.utils.downloadutils;

import com.jalnoren.utils.UrlUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services on one OkHttp client.
 */
public class ApiManager {

    /** The system property that points every request of the app at another server. */
    public static final String SERVER_PROPERTY = "jalnoren.server";

    /**
     * When the system property "jalnoren.server" is set (e.g. "http://127.0.0.1:43210"), the
     * request goes to its scheme, host and port, keeping its path and query. Unset: unchanged.
     */
    public static final Interceptor REDIRECT = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
            return chain.proceed(redirect(chain.request()));
        }
    };

    private static volatile ApiManager instance;
    private final OkHttpClient client;
    private Retrofit retrofit;
    private String retrofitBaseUrl;

    private ApiManager() {
        client = newClient();
    }

    public static ApiManager get() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /** A client with the app's time-outs and the REDIRECT interceptor. */
    public static OkHttpClient newClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(REDIRECT)
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** The request with its URL moved to the server of "jalnoren.server" when that is set. */
    public static Request redirect(Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return request;
        }
        HttpUrl target = HttpUrl.parse(server.trim());
        if (target == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return request.newBuilder().url(url).build();
    }

    /** A Retrofit service on the API base URL with Gson conversion. */
    public synchronized <T> T create(Class<T> service) {
        String baseUrl = UrlUtil.getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit.create(service);
    }
}
