/*
 * Lazily creates one RequestTitleApi through ApiManager, with double-checked locking on the holder
 * class so that concurrent first calls build it only once.
 */
package com.jalnoren.plugin.googleverify.api;

import com.jalnoren.utils.downloadutils.ApiManager;

/**
 * GooglePlay验证的接口Holder
 */
public class VerifyApiHolder {
    private static RequestTitleApi api;

    public static RequestTitleApi getApi() {
        if (api == null) {
            synchronized (VerifyApiHolder.class) {
                if (api == null) {
                    api = ApiManager.get().create(RequestTitleApi.class);
                }
            }
        }
        return api;
    }
}
