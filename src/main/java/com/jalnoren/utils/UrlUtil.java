package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * The service addresses. Debug builds use the test hosts, others the production hosts.
 */
public class UrlUtil {

    private static final String API_HOST = "https://app-zh.vendor.example";
    private static final String API_HOST_DEBUG = "https://temp-api.vendor.example";
    private static final String RES_HOST = "https://res.vendor.example";
    private static final String RES_HOST_DEBUG = "https://temp-res.vendor.example";

    /** The API host, without a trailing "/". */
    public static String getApiHost() {
        return App.get().debug ? API_HOST_DEBUG : API_HOST;
    }

    /** Base URL of the Retrofit services (ends with "/"). */
    public static String getBaseUrl() {
        return getApiHost() + "/";
    }

    /** The RSA public key of the token service. */
    public static String getUrl4PublicKey() {
        return getApiHost() + "/api.php/v4/get_public_key";
    }

    /** The token exchange. */
    public static String getUrl4Token() {
        return getApiHost() + "/api.php/v4/get_token";
    }

    /** The interstitial (BIAP) ad config. */
    public static String getBIAPData() {
        return getApiHost() + "/api.php/v4/get_biap_data";
    }

    /** The title of the parental check. */
    public static String getPayVerifyTitle() {
        return getApiHost() + "/api.php/v4/get_pay_verify_title";
    }

    /**
     * The resource host that relative resource paths (ad images, sound packs; they start with "/")
     * are appended to. No trailing "/".
     */
    public static String getUrl4ResourceUrl() {
        return App.get().debug ? RES_HOST_DEBUG : RES_HOST;
    }
}
