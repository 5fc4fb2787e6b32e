/*
 * Lazily creates one shared AudioLangService through ApiManager, using double-checked locking on
 * the service class, and picks the language endpoint URL from the app's debug flag.
 */
package com.jalnoren.plugin.googledownloadsound.api;

import com.jalnoren.app.App;
import com.jalnoren.utils.downloadutils.ApiManager;

/**
 * Description : 提供语言Service
 */
public class AudioLangApiManager {
    private static AudioLangService service;
    public static AudioLangService getService() {
        if (service == null){
            synchronized (AudioLangService.class){
                if (service == null){
                    service = ApiManager.get().create(AudioLangService.class);
                }
            }
        }
        return service;
    }

    /**
     * Debug builds use the temp-api host, and every other build uses the production host.
     */
    public static String getAudioLangUrl(){
        if (App.get().debug){
            return "http://temp-api.vendor.example/api.php/v4/get_audio_app_lang/flag/1";
        }
        return "http://app-zh.vendor.example/api.php/v4/get_audio_app_lang/flag/1";
    }
}
