package com.jalnoren.plugin.googledownloadsound.api;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the audio-language request: status "1" with the sound pack's download path.
 */
public class GoogleDownloadSoundResponseBean {

    private String status;
    private DownloadUrlBean data;

    public String getStatus() {
        return status;
    }

    public DownloadUrlBean getData() {
        return data;
    }

    public static class DownloadUrlBean {
        /** The pack's path on the resource host, e.g. "/sound/1000.zip". */
        @SerializedName("download_url")
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
