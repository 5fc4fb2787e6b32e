package com.jalnoren.plugin.admanager.callback;

/**
 * Result of a token request: the token key, the sign (the wrapped AES key, empty for
 * international apps) and the request data built for the ad list.
 */
public interface TokenCallback {

    void onSuccess(String key, String sign, String data);

    void onFail(String error);
}
