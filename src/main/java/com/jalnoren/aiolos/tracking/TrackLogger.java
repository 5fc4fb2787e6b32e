/*
 * Collects navigation track records in memory, writes them to a JSON cache file when the app
 * pauses or stops, and sends a one-time encrypted activation report. addTrack and
 * addTrackWithParams put each record into pendingTracks and into trackHistory. persistPending
 * flushes pendingTracks as one JSON array per write, and removeTrack takes the newest match from
 * trackHistory. readCachedTracks merges the file into one array, and clearCache empties it.
 * uploadPendingTracks reads a server timestamp with a GET, then POSTs app and device details until
 * a persisted flag records that the server accepted them.
 */
package com.jalnoren.aiolos.tracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosConstants;
import com.jalnoren.aiolos.crypto.Cipher;
import com.jalnoren.aiolos.crypto.Encryptor;
import com.jalnoren.aiolos.net.HttpClient;
import com.jalnoren.aiolos.model.TrackRecord;
import com.jalnoren.aiolos.util.Base64Util;
import com.jalnoren.aiolos.util.CryptoKey;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.NetUtil;
import com.jalnoren.aiolos.util.PrefsUtil;
import com.jalnoren.aiolos.util.TimeUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨迹日志记录和激活上报模块
 */
public class TrackLogger {

    /**
     * 单例
     */
    private static final TrackLogger instance = new TrackLogger();
    /**
     * 轨迹缓存，待写入文件
     */
    private CopyOnWriteArrayList<TrackRecord> pendingTracks = new CopyOnWriteArrayList<TrackRecord>();
    /**
     * App渠道号
     */
    private String channel;
    /**
     * 轨迹历史
     */
    private ArrayList<TrackRecord> trackHistory = new ArrayList<TrackRecord>();
    /**
     * 上下文
     */
    private Context context;
    /**
     * 轨迹文件缓存文件，用于记录所有轨迹数据
     */
    private File cacheFile;
    /**
     * 轨迹文件缓存文件文件名
     */
    private String cacheFileName = "track.cache";
    /**
     * These are preference keys. The first holds the startup time written by markFirstStartup, and
     * the second holds the flag that the activation report was accepted.
     */
    private String firstStartupKey = "tracklogic_firststartup";
    private String postedKey = "tracklogic_postActed";
    private String appKey;
    /**
     * Taken from the GET response's timestamp header and sent as ntp. If the header is absent the
     * value is null, and org.json's put with null leaves the key out.
     */
    private String serverTimestamp;

    private TrackLogger() {

    }

    public static synchronized TrackLogger getInstance() {
        return instance;
    }

    /**
     * Must run before the other calls, since context and cacheFile come from here. An IOException
     * from creating the file is printed and not rethrown.
     */
    public void init(Context context, String appKey, String channel) {
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
        try {
            ensureCacheFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果在线则触发上传
     */
    public void uploadIfOnline() {
        // Any exception, including one from the network check, is printed rather than passed on.
        try {
            if (NetUtil.isNetworkAvailable(context)) {
                //触发上传
                upload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将app被切出情况下缓存的轨迹写入文件
     */
    public void flushOnPause() {
        // Does the same flush as flushOnStop. An error rethrown by persistPending is printed here
        // instead of reaching the lifecycle caller.
        try {
            persistPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将app被切出情况下缓存的轨迹写入文件
     */
    public void flushOnStop() {
        try {
            persistPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 触发上传
     */
    public void upload() {
        // Only runs the activation report; nothing from the track cache file is sent from here.
        uploadPendingTracks();
    }

    /**
     * 记录新的轨迹
     */
    public synchronized void addTrack(String tr1, String tr2, String aim) {
        // stc is the current time as a decimal string, and spv is the fixed channel id. The same
        // record object goes into both lists, so flushing pendingTracks does not remove it from
        // history.
        try {
            String stc = "" + TimeUtil.now();
            TrackRecord track = new TrackRecord();
            track.setTr1(tr1);
            track.setTr2(tr2);
            track.setStc(stc);
            track.setSpv(AiolosConstants.CHANNEL_ID);
            track.setAim(aim);
            pendingTracks.add(track);
            trackHistory.add(track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 代码调用
     */
    public synchronized void addTrackWithParams(String tr1, String tr2, Map<String, String> params) {
        try {
            String stc = "" + TimeUtil.now();
            TrackRecord track = new TrackRecord();
            track.setTr1(tr1);
            track.setTr2(tr2);
            track.setStc(stc);
            track.setSpv(AiolosConstants.CHANNEL_ID);
            // A "tcs" key fills tcs. Any other key sets aim and aic, so with several such keys
            // only the last one iterated remains. Example: {tcs=a, page=b} gives tcs a, aim page
            // and aic b.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if ("tcs".equals(entry.getKey())) {
                        track.setTcs(entry.getValue());
                    } else {
                        track.setAim(entry.getKey());
                        track.setAic(entry.getValue());
                    }
                }
            }
            pendingTracks.add(track);
            trackHistory.add(track);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans trackHistory from the newest record back. It removes only the latest record whose aim
     * equals moduleId and returns it, or returns null if none match. moduleId must not be null,
     * because equals is called on it.
     */
    public synchronized TrackRecord removeTrack(String moduleId, String action) {
        TrackRecord trackRecordRet = null;
        if (trackHistory != null && trackHistory.size() > 0) {
            int removeIndex = -1;
            for (int i = trackHistory.size() - 1; i >= 0; i--) {
                TrackRecord trackRecord = trackHistory.get(i);
                if (moduleId.equals(trackRecord.getAim())) {
                    removeIndex = i;
                    trackRecordRet = trackRecord;
                    break;
                }
            }
            if (removeIndex >= 0) {
                trackHistory.remove(removeIndex);
            }
        }
        return trackRecordRet;
    }

    /**
     * 将数据使用文件缓存方式缓存
     */
    private synchronized void persistPending() {
        try {
            //新增轨迹数据
            if (pendingTracks != null && pendingTracks.size() > 0) {
                //新建JSON数组
                JSONArray messages = new JSONArray();
                for (TrackRecord trackModel : pendingTracks) {
                    //生成新JSON对象，将轨迹记录信息存储起来
                    JSONObject message = new JSONObject();
                    message.put("tr1", trackModel.getTr1());
                    message.put("tr2", trackModel.getTr2());
                    message.put("stc", trackModel.getStc());
                    message.put("aim", trackModel.getAim());
                    message.put("aic", trackModel.getAic());
                    String tcs = trackModel.getTcs();
                    // tcs is written only when it is non-empty. The other fields are put as they
                    // are, and a null value leaves its key out.
                    if (tcs != null && !"".equals(tcs)) {
                        message.put("tcs", tcs);
                    }
                    message.put("spv", trackModel.getSpv());
                    messages.put(message);
                }
                if (cacheFile != null && messages != null) {
                    // Each call writes all pending records as one array text in append mode.
                    // readCachedTracks relies on each flush forming one line.
                    FileUtil.writeFile(cacheFile, messages.toString(), true);
                }
                // The list is cleared only after the write returns. A failed write rethrows before
                // this point, so its records stay pending for the next flush.
                pendingTracks.clear();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns null when cacheFile is null or the file is empty. Otherwise the file's lines, each
     * one flushed JSON array, are joined into one JSON array of all their records.
     */
    public JSONArray readCachedTracks() {
        try {
            String records = "";
            if (cacheFile != null) {
                StringBuilder content = new StringBuilder();
                BufferedReader bufferedReader = null;
                bufferedReader = new BufferedReader(new FileReader(cacheFile));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Drops the first and last character of each line, which are its brackets, and
                    // joins the insides with commas. Example: [{"a":1}] and [{"b":2}] become
                    // {"a":1},{"b":2}, which is wrapped below into one array.
                    content.append(content.length() > 0 ? "," : "").append(line, 1, line.length() - 1);
                }
                bufferedReader.close();
                records = content.toString();
            }
            if (!"".equals(records)) {
                return new JSONArray("[" + records + "]");
            } else {
                return null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 清除缓存数据
     */
    public void clearCache() {
        try {
            if (cacheFile != null) {
                // A FileWriter opened without append truncates the file to zero length before the
                // empty write.
                FileWriter writer = new FileWriter(cacheFile);
                writer.write("");
                writer.flush();
                writer.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 检测缓存文件是否存在，不存在则创建
     *
     * @throws IOException
     */
    private void ensureCacheFile() throws IOException {
        try {
            // Only the first call that reaches this point sets the file, placed in the app's
            // internal files directory; later calls leave it as it is.
            if (cacheFile == null) {
                File dataDir = context.getFilesDir();
                cacheFile = new File(dataDir, cacheFileName);
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    public void onDestroy() {

    }

    public void markFirstStartup(Context context) {
        // Overwrites any earlier value on each call. The value is sent later as dac, and 0 is sent
        // if it was never set.
        PrefsUtil.putLong(context, firstStartupKey, TimeUtil.now());
    }

    /**
     * 是否已激活上报
     */
    public boolean isPosted(Context context) {
        return PrefsUtil.getBoolean(context, postedKey, false);
    }

    private void uploadPendingTracks() {
        // Once the server has accepted a report this returns at once, so no further reports are
        // sent. A failed attempt leaves the flag unset, and the next call tries again.
        boolean isPosted = PrefsUtil.getBoolean(context, postedKey, false);
        if (isPosted) {
            return;
        }
        String url = Cipher.join(AiolosConstants.baseUrl, Cipher.decode("PtRYi3sp7TOR69UrKEIicA==")) + "/index.php/Api/Log/revice";
        // Sends an asynchronous GET to the same URL the POST uses below, and only its timestamp
        // header is used.
        HttpClient.getInstance().get(url, new Callback() {

            // Failures are ignored, and nothing is retried until upload is called again.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    Headers headers = response.headers();
                    serverTimestamp = headers.get("timestamp");
                    String appId = context.getPackageName();
                    // The version name comes from the package manager. If the lookup fails,
                    // control lands in the catch below and no report is sent.
                    String appVersion = context.getPackageManager().getPackageInfo(appId, 0).versionName;
                    String firstStartup = PrefsUtil.getLong(context, firstStartupKey, 0L) + "";
                    JSONObject data = new JSONObject();
                    data.put("aim", appId);
                    data.put("aiv", appVersion);
                    data.put("dac", firstStartup);
                    data.put("did", AiolosConstants.DEVICE_ID);
                    data.put("sve", "8.6");
                    data.put("dvt", AiolosConstants.DEVICE_TYPE);
                    data.put("ntp", serverTimestamp);
                    data.put("type", "2");
                    data.put("ach", channel);
                    String params = data.toString();
                    if (AiolosConfig.getInstance().isDebug()) {
                        Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】" + "acting data：" + params);
                    }
                    if (TextUtils.isEmpty(params)) {
                        return;
                    }
                    // The JSON text is encrypted with the key from CryptoKey, Base64 encoded and
                    // sent as the single form field named data.
                    String encryptedData = Base64Util.encode(Encryptor.encrypt(params, CryptoKey.getKey()));
                    Map<String, String> unEncodedParams = new HashMap<String, String>();
                    unEncodedParams.put("data", encryptedData);
                    HttpClient.getInstance().post(url, unEncodedParams, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response == null || !response.isSuccessful()) {
                                return;
                            } else {
                                try {
                                    String result = response.body().string();
                                    JSONObject json = new JSONObject(result);
                                    String status = json.getString("status");
                                    // Only a status of "1" marks the report as accepted. Any other
                                    // status, or a missing status key that makes getString throw,
                                    // leaves the flag unset.
                                    if ("1".equals(status)) {
                                        PrefsUtil.putBoolean(context, postedKey, true);
                                        if (AiolosConfig.getInstance().isDebug()) {
                                            Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】" + "ac upload success!");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, "8.6");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The GET response is closed whether or not the report was built and sent.
                    response.close();
                }
            }
        });
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Works the same way as in ModuleLogic. The erased cast lets the original throwable
        // propagate as it is, without a throws clause at the call sites.
        throw (T) thrown;
    }
}
