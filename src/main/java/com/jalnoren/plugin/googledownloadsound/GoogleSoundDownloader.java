/*
 * Downloads and unpacks a voice pack for the device language into googlesound/<audio
 * version>/<language> under the app's files directory. requestDownload is the entry point: it
 * returns early for English, with no network, when a non-empty local folder exists, or when sound
 * effects are bundled in assets. Otherwise it asks the audio-language API for a URL and hands it
 * to downloadSound on a new thread. downloadSound removes folders of other audio versions,
 * downloads a zip through DownloadManager, and on completion checks and unzips it on another
 * thread. getSoundDir tells callers which folder to use. The flags downloading and gameStarted are
 * plain fields shared between callers, callbacks and worker threads.
 */
package com.jalnoren.plugin.googledownloadsound;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugin.googledownloadsound.api.AudioLangApiManager;
import com.jalnoren.plugin.googledownloadsound.api.GoogleDownloadSoundResponseBean;
import com.jalnoren.plugins.pao.LogPao;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.MD5;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.ZipUtil;
import com.jalnoren.utils.downloadutils.DownloadInfo;
import com.jalnoren.utils.downloadutils.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description :语音下载类
 */

public class GoogleSoundDownloader {
    /**
     * Computed once when the class loads, through App.get(), so the application must exist before
     * this class is first touched.
     */
    private static final String soundDir = App.get().getFilesDir().getPath() + "/googlesound/";
    private static GoogleSoundDownloader instance = new GoogleSoundDownloader();
    /**
     * Read only when unzipping finishes, to choose which analytics event to end. Callers set it.
     */
    public boolean gameStarted = false;
    /**
     * Set true just before the download starts and cleared on done or failed, before any unzip
     * work.
     */
    public boolean downloading = false;
    /**
     * Holds the trimmed relative path from the API. downloadSound receives it prefixed with
     * UrlUtil.getUrl4ResourceUrl().
     */
    public String downloadUrl = "";

    private GoogleSoundDownloader() {
    }

    public static GoogleSoundDownloader getInstance() {
        return instance;
    }

    /**
     * 返回当前语言的语音目录，不存在时返回空串
     */
    public String getSoundDir() {
        try {
            String language = UIUtil.getLanguage();
            // English always returns the empty string, so no downloaded pack is used for it.
            if ("en".equals(language)) {
                return "";
            }
            // With audio_version 1000 and language "fr", this gives .../googlesound/1000/fr.
            String path = soundDir + getAudioVersion()+"/" + language;
            File file = new File(path);
            // A folder that exists but has no entries counts as absent.
            if (file.exists() && file.listFiles().length > 0) {
                return path;
            }
            // Creates the folder when it is absent or empty, yet still returns the empty string
            // below.
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private int getAudioVersion() {
        // Reads "audio_version" from app meta-data, defaulting to 1000. The value picks both the
        // API version and the unzip subfolder.
        return App.getMetaData().getInt("audio_version", 1000);
    }


    public void requestDownload() {
        //如果是英语则不做下载
        if ("en".equals(UIUtil.getLanguage())){
            return;
        }
        //没网不下载
        if (!NetUtil.isNetActive()) {
            return;
        }
        //本地文件夹中存在该语言则不下载
        if (!TextUtils.isEmpty(getSoundDir())) {
            return;
        }
        //res中存在该语言的则不下载
        try {
            // Checks for bundled effect sounds. If listing throws, the exception is printed and
            // the request goes ahead.
            if (App.get().getAssets().list("res/i18n/" + UIUtil.getLanguage() + "/snd/effect").length > 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //请求语音包下载地址
        AudioLangApiManager.getService().fetchAudioLang(AudioLangApiManager.getAudioLangUrl(), getAudioVersion())
                .enqueue(new Callback<GoogleDownloadSoundResponseBean>() {
                    @Override
                    public void onResponse(Call<GoogleDownloadSoundResponseBean> call, Response<GoogleDownloadSoundResponseBean> response) {
                        LogPao.addAdLog("语音----请求接口成功");
                        if (response == null) {
                            return;
                        }
                        GoogleDownloadSoundResponseBean body = response.body();
                        if (body == null) {
                            return;
                        }
                        // Only status "1" goes on to the download.
                        if (!body.getStatus().equals("1")) {
                            return;
                        }
                        final GoogleDownloadSoundResponseBean.DownloadUrlBean urlBean = body.getData();
                        // A URL that is empty or only whitespace stops here.
                        if (urlBean == null || TextUtils.isEmpty(urlBean.getDownloadUrl().trim())) {
                            return;
                        }
                        // Stored in the shared field before the worker thread reads it.
                        downloadUrl = urlBean.getDownloadUrl().trim();

                        // The file deletion and download start run on their own thread, off the
                        // Retrofit callback thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadSound(UrlUtil.getUrl4ResourceUrl() + downloadUrl);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(Call<GoogleDownloadSoundResponseBean> call, Throwable t) {
                        LogPao.addAdLog("语音----请求接口失败");
                    }
                });
    }


    //下载语音
    private void downloadSound(String downloadUrl) {
        File file = new File(soundDir);
        if (file.exists()) {
            //删除旧文件
            File[] files = file.listFiles();
            for (File oldFile : files) {
                // Removes every entry in soundDir not named after the current version. Moving from
                // version 1000 to 1001 deletes the "1000" folder.
                if (!oldFile.getName().equals(getAudioVersion() + "")) {
                    BBFileUtil.removeDirectory(oldFile.getPath());
                }
            }
        } else {
            file.mkdirs();
        }
        // The MD5 of the full URL names the zip file, and zipPath below rebuilds the same name as
        // soundDir + md5 + ".zip".
        final String md5 = MD5.MD5Encode(downloadUrl);
        downloading = true;
        DownloadManager.get().singleDownload(DownloadManager.get().getDownloadInfo(downloadUrl, ".zip", md5, soundDir), new DownloadManager.DownloadListener() {
            @Override
            public void doDownload(DownloadInfo downloadInfo) {
                if (downloadInfo.state == DownloadInfo.STATE_DONE) {
                    //下载成功
                    downloading = false;
                    LogPao.addAdLog("语音----下载成功");
                    AiolosAnalytics.get().recordEvent("2cf1721c-3f28-4f2c-9a78-9209a74d29a6", getNetworkType(), "下载成功");
                    AiolosAnalytics.get().endEvent("5efcbdfb-6c79-4541-907a-7b86d9f3536a");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //解压
                            AiolosAnalytics.get().recordEvent("ad890f8a-d3b3-4ed2-a2d3-1aec1335ec98", "开始解压");
                            AiolosAnalytics.get().startEvent("c6df8083-3ca9-4773-b0f7-954ce9efb0d8");
                            AiolosAnalytics.get().startEvent("5383df4e-6190-41f8-938f-831f36764a0b");
                            // Must match the name and directory given to getDownloadInfo above.
                            String zipPath = soundDir + md5 + ".zip";
                            String unzipPath = soundDir + getAudioVersion();
                            try {
                                // Runs before unzipping, so any entry that resolves outside
                                // unzipPath aborts the whole unzip with an IOException caught
                                // below.
                                checkZipEntries(zipPath, unzipPath);
                                ZipUtil.unzip(zipPath, unzipPath);
                                AiolosAnalytics.get().recordEvent("ad890f8a-d3b3-4ed2-a2d3-1aec1335ec98", "解压成功");
                                // The zip is deleted only after a successful unzip. On failure it
                                // stays in soundDir.
                                BBFileUtil.deleteFile(zipPath);
                                // Only one of the two events started above is ended, chosen by
                                // whether the game had already started when unzipping finished.
                                if (gameStarted) {
                                    AiolosAnalytics.get().endEvent("5383df4e-6190-41f8-938f-831f36764a0b");
                                    LogPao.addAdLog("语音----进游戏，来不及应用语音");
                                } else {
                                    AiolosAnalytics.get().endEvent("c6df8083-3ca9-4773-b0f7-954ce9efb0d8");
                                    LogPao.addAdLog("语音----进游戏，应用语音成功");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AiolosAnalytics.get().recordEvent("ad890f8a-d3b3-4ed2-a2d3-1aec1335ec98", "解压失败");
                            }
                        }
                    }).start();
                } else if (downloadInfo.state == DownloadInfo.STATE_FAILED) {
                    //下载失败
                    downloading = false;
                    LogPao.addAdLog("语音----下载失败");
                    AiolosAnalytics.get().recordEvent("2cf1721c-3f28-4f2c-9a78-9209a74d29a6", getNetworkType(), "下载失败");
                    String error = downloadInfo.errorCode + "";
                    if (!TextUtils.isEmpty(downloadInfo.errorInfo)) {
                        error = error + "@@" + downloadInfo.errorInfo;
                    }
                    // Format is code@@info@@url, with info left out when empty. Code 404 and no
                    // info gives "404@@" followed by the URL.
                    error = error + "@@" + downloadUrl;
                    LogPao.addAdLog("语音----下载失败原因：" + error);
                    AiolosAnalytics.get().endEvent("5efcbdfb-6c79-4541-907a-7b86d9f3536a");
                } else if (downloadInfo.state == DownloadInfo.STATE_STARTED) {
                    //开始下载
                    LogPao.addAdLog("语音----开始下载");
                    AiolosAnalytics.get().recordEvent("2cf1721c-3f28-4f2c-9a78-9209a74d29a6", getNetworkType(), "开始下载");
                    AiolosAnalytics.get().startEvent("5efcbdfb-6c79-4541-907a-7b86d9f3536a", getNetworkType());

                }
            }
        });
    }

    /**
     * 确认压缩包内所有条目都解压在目标目录之内
     */
    private static void checkZipEntries(String zipPath, String unzipPath) throws IOException {
        // Canonical paths resolve ".." and links, so an entry "../x" under .../1000 resolves to
        // .../googlesound/x and is rejected.
        String baseDir = new File(unzipPath).getCanonicalPath();
        // The trailing separator stops a sibling such as ".../1000abc" from matching the
        // ".../1000" prefix.
        String basePrefix = baseDir + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String path = new File(baseDir, name).getCanonicalPath();
                // An entry that resolves to the base directory itself is accepted.
                if (!path.equals(baseDir) && !path.startsWith(basePrefix)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            // Closed in finally so the file is released even when an entry is rejected.
            zipFile.close();
        }
    }

    private String getNetworkType(){
        String network = "wifi";
        // Any connection that counts as traffic is labelled "4g". Everything else, including no
        // network, is labelled "wifi".
        if (NetUtil.isUseTraffic()) {
            network = "4g";
        }
        return network;
    }
}
