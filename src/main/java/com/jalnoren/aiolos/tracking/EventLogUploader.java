/*
 * Tracks app sessions and uploads batched analytics data to a server. start() opens a session or
 * resumes one, and it opens a new session when the gap since the last backgrounded end() exceeds a
 * threshold. end(), flushSession() and onExit() each measure the time used, add it to a persisted
 * total, turn the SessionRecord into a type "10" event and flush it. upload() first sends a GET to
 * read the server "timestamp" header, then sendLogs() posts the queued events together with
 * device, region, account, cache, page, crash and collected data, encrypted and Base64-encoded.
 * Upload types are 1 from start(), 2 from end() and 3 from onExit(), and type 4 hands off to the
 * crash handler. The context must be set through init() or setContext() before any other call.
 */
package com.jalnoren.aiolos.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.CrashManager;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosConstants;
import com.jalnoren.aiolos.crypto.Cipher;
import com.jalnoren.aiolos.crypto.Encryptor;
import com.jalnoren.aiolos.interfaces.IGetAppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.IOnExitListener;
import com.jalnoren.aiolos.interfaces.TrackListener;
import com.jalnoren.aiolos.log.AiolosLog;
import com.jalnoren.aiolos.model.AppInfo;
import com.jalnoren.aiolos.model.DeviceInfo;
import com.jalnoren.aiolos.model.EventRecord;
import com.jalnoren.aiolos.model.UploadPayload;
import com.jalnoren.aiolos.net.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.Base64Util;
import com.jalnoren.aiolos.util.CryptoKey;
import com.jalnoren.aiolos.util.NetUtil;
import com.jalnoren.aiolos.util.PrefsUtil;
import com.jalnoren.aiolos.util.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传类，负责会话统计以及事件、页面、崩溃等数据的上传。
 */
public class EventLogUploader {

    private String sendTimeKey = "eventlogic_sendtime";
    /**
     * Preferences key for the accumulated use time in milliseconds. end(), flushSession() and
     * onExit() add to it, and start() reads it and resets it to 0 on a new session.
     */
    private String lastUseDurationKey = "aiolos_last_use_duration";
    /**
     * Stays "0" until start() assigns a random UUID on a new session; start() resets it to "0"
     * when the gap is too long, and the same call then replaces it.
     */
    private String sessionId = "0";
    private Context context;
    private String appKey;
    private String channelId;
    /**
     * Value of the "timestamp" header from the GET in upload(), sent as "ntp". When the header is
     * absent this is null, and org.json then leaves the key out.
     */
    private String serverTimestamp;
    /**
     * Gap in milliseconds between the last backgrounded end() and the latest start(). It keeps its
     * old value when start() skips the gap check, and it is passed to the session listeners.
     */
    private long sinceLastSessionMillis;
    private long currentTime;
    /**
     * Clock start for the duration that end(), flushSession() and onExit() measure. It is reset on
     * every start() that follows a timed end, so each resume from the background restarts the
     * measurement.
     */
    private long sessionStartTime;
    /**
     * Non-zero only after end() ran in the background, or after flushSession() or onExit().
     * start() uses it to decide whether to measure a gap.
     */
    private long endTime;
    /**
     * 判断是否是新会话。
     */
    private boolean newSession;
    /**
     * 标志是否是新用户。
     */
    private boolean newUser;
    /**
     * Created lazily by start() and consumed and nulled by the first of end(), flushSession() or
     * onExit(). As a result, at most one session event is emitted per start().
     */
    private SessionRecord session;

    /**
     * 单例 {@link EventLogUploader}。
     */
    private static final EventLogUploader instance = new EventLogUploader();
    private IGetAppLastUseDurationListener durationListener;
    /**
     * Keyed by the listener's class name, so adding a second instance of the same class replaces
     * the first.
     */
    private Map<String, TrackListener> listeners = new HashMap<>();
    private IOnExitListener exitListener;

    /**
     * Fallback for exit: upload(3) posts a message delayed by 3000 ms, and this callback then
     * invokes the stored exit listener, whatever the upload outcome.
     */
    private Handler exitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (exitListener != null) {
                exitListener.onExit();
            }
            return false;
        }
    });

    /**
     * Private so that the static instance returned by getInstance() is the only object.
     */
    private EventLogUploader() {
    }

    // 本地保存账号字段所用的键
    private String yearKey = "base_u_y";
    private String monthKey = "base_u_m";
    private String bsxKey = "base_u_s";
    private String bagKey = "base_u_g";
    private String tagKey = "base_u_t";
    /**
     * Filled with "1" by markNewUserDuration() rather than by updateAccountField(), and sent as
     * "ten".
     */
    private String tenKey = "base_u_n";
    private String uctKey = "base_u_c";

    /**
     * 获取单例 {@link EventLogUploader}。
     *
     * @return 返回单例的 {@link EventLogUploader}。
     */
    public static synchronized EventLogUploader getInstance() {
        return instance;
    }

    /**
     * 初始化并赋值应用上下文、应用Key、渠道ID。
     *
     * @param context   应用上下文。
     * @param appKey    应用Key。
     * @param channelId 渠道ID。
     */
    public void init(Context context, String appKey, String channelId) {
        // Setting newSession here makes the first start() create a session id even though endTime
        // is still 0 and the gap check is skipped.
        this.context = context;
        this.appKey = appKey;
        this.channelId = channelId;
        this.newSession = true;
    }

    /**
     * 会话开始，用于记录：
     * - app开始时间
     * - 上次使用时长
     * 新会话时更多操作：
     * - 会话ID
     * - 在线事件
     */
    public void start() {
        // The gap check only runs when a previous end() happened while the app was in the
        // background.
        currentTime = TimeUtil.currentTimeMillis();
        // 上一次会话结束时间不为0时，计算距离上一次会话结束的时长
        if (endTime != 0) {
            // Resuming from the background restarts the duration clock, whether or not a new
            // session follows.
            sessionStartTime = currentTime;
            sinceLastSessionMillis = sessionStartTime - endTime;// 距离上一次会话的时长
            // 间隔超过阈值（秒）就认为是新会话
            long intervalTime = 30;
            // Threshold in seconds: 30 by default and 1800 when platformType is "3". Example:
            // end() at 100000 ms and start() at 145000 ms gives a 45000 ms gap, which exceeds
            // 30000 and opens a new session. With the 1800 s threshold the same gap keeps the old
            // session id.
            if (AiolosConstants.platformType == "3") {
                intervalTime = 1800;
            }
            if (sinceLastSessionMillis > intervalTime * 1000) {
                sessionId = "0";
                newSession = true;
                // 重置启动类型
                AppUtil.startFlag = -1;
            }
        }

        // New session: a fresh UUID is published to AiolosConstants, and a launch event is
        // recorded and flushed so it is queued before upload(1) below.
        if (newSession) {
            sessionId = "" + UUID.randomUUID();
            AiolosConstants.currentSessionId = sessionId;
            Aiolos.getInstance().recordEvent("app-83453d9998a24a0f821b456ecb907b78");
            try {
                EventReporter.getInstance().flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 读取最后一次使用时长并清除，保证使用时长只回调一次
            long lastUseDurationMillis = PrefsUtil.getLong(context, lastUseDurationKey, 0);
            // Delivering and then zeroing the stored total means the duration listener receives
            // each accumulated value once. With no listener set, the value is dropped anyway.
            if (lastUseDurationMillis > 0) {
                if (null != durationListener) {
                    durationListener.receive(lastUseDurationMillis);
                }
            }

            // 清除使用时长
            if (lastUseDurationMillis > 0) PrefsUtil.putLong(context, lastUseDurationKey, 0);
        }

        // First start() after init(): endTime is 0, so the branch above never set the clock.
        if (sessionStartTime == 0) {
            sessionStartTime = currentTime;
        }

        if (session == null) {
            session = new SessionRecord();
        }

        // 新启动状态改变时，向外通知会话信息
        if (AppUtil.isNewLaunch(context)) {
            // This runs before newSession is cleared, so listeners see true when this call opened
            // a new session.
            notifyListenersSession(sinceLastSessionMillis);
        }

        // From here until the next init() or long gap, listeners and later calls see this as an
        // ongoing session.
        newSession = false;

        try {
            // Upload failures are swallowed so that session bookkeeping in start() always
            // finishes.
            upload(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会话结束，记录使用时长并上传会话信息。
     */
    public void end() {
        // Reset first so that if the app is still in the foreground, the next start() skips the
        // gap check and keeps the session.
        endTime = 0;
        if (!AppUtil.isForeground(context)) {// 如果在后台运行
            try {
                endTime = TimeUtil.currentTimeMillis();
                // newSession is false at this point unless init() ran after the last start(), so
                // onUse normally reports an ongoing session.
                long usedDurationMillis = endTime - sessionStartTime;
                notifyListenersUse(usedDurationMillis);
                // Adds to any total that start() has not yet consumed. Example: a stored 60000
                // plus 15000 used now writes 75000.
                long totalDuration = PrefsUtil.getLong(context, lastUseDurationKey, 0) + usedDurationMillis;
                PrefsUtil.putLong(context, lastUseDurationKey, totalDuration);
                if (session != null) {
                    session.setStartTime(sessionStartTime);
                    session.setSessionId(sessionId);
                    session.setAppId("app-234e475b42244c488f7b7c6c6a16dc6c");
                    session.setDuration(usedDurationMillis);
                    // The new-user marker is judged on this single session's duration, not on the
                    // accumulated total.
                    markNewUserDuration(usedDurationMillis);
                    session.setValid(true);
                    // reportSession() reads the field, so it must run before the session is
                    // nulled.
                    reportSession();
                    session = null;
                }

                // Type 2 has no follow-up action in sendLogs() beyond clearing caches.
                upload(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向外暴露刷新在线信息方法，记录使用时长并上传会话信息。
     */
    public void flushSession() {
        // Unlike end(), this skips the foreground check and does not upload; it notifies
        // onDuration instead of onUse. Setting endTime still makes the next start() measure a gap
        // from this moment.
        endTime = TimeUtil.currentTimeMillis();
        // 使用时长
        long intervalMillis = endTime - sessionStartTime;
        notifyListenersDuration(intervalMillis);
        long duration = PrefsUtil.getLong(context, lastUseDurationKey, 0) + intervalMillis;
        PrefsUtil.putLong(context, lastUseDurationKey, duration);
        if (session != null) {
            session.setStartTime(sessionStartTime);
            session.setSessionId(sessionId);
            session.setAppId("app-234e475b42244c488f7b7c6c6a16dc6c");
            session.setDuration(intervalMillis);
            markNewUserDuration(intervalMillis);
            session.setValid(true);
            reportSession();
            session = null;
        }
    }

    /**
     * 退出时记录使用时长并上传数据。
     * <p>
     * 无法上传时直接回调退出监听，否则在上传完成或超时后回调。
     *
     * @param exitListener 退出监听回调。
     */
    public void onExit(IOnExitListener exitListener) {
        // Same duration bookkeeping as flushSession(), followed by an upload that ends with the
        // exit callback.
        try {
            endTime = TimeUtil.currentTimeMillis();
            // 使用时长
            long intervalMillis = endTime - sessionStartTime;
            notifyListenersDuration(intervalMillis);
            long duration = PrefsUtil.getLong(context, lastUseDurationKey, 0) + intervalMillis;
            PrefsUtil.putLong(context, lastUseDurationKey, duration);
            if (session != null) {
                session.setStartTime(sessionStartTime);
                session.setSessionId(sessionId);
                session.setAppId("app-234e475b42244c488f7b7c6c6a16dc6c");
                session.setDuration(intervalMillis);
                markNewUserDuration(intervalMillis);
                session.setValid(true);
                reportSession();
                session = null;
            }
            // Stored before uploading so that both sendLogs() and the delayed exitHandler can
            // reach it.
            this.exitListener = exitListener;
            // These mirror the checks inside upload(). If any of them fails, nothing would be sent
            // and no fallback timer would be set, so the listener is called at once instead.
            if (NetUtil.isNetworkAvailable(context) && RegionInfo.getInstance().isLocated() && ConfigChecker.getInstance().isReady()) {
                upload(3);
            } else {
                if (this.exitListener != null) this.exitListener.onExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the current newSession flag, the gap since the last session and the current session
     * id to every registered listener.
     */
    public void notifyListenersSession(long sinceLastSession) {
        if (listeners != null && listeners.size() > 0) {
            for (Map.Entry<String, TrackListener> entry : listeners.entrySet()) {
                entry.getValue().onSession(newSession, sinceLastSession, sessionId);
            }
        }
    }

    /**
     * Reports the time used in one foreground stretch, together with the session flag.
     */
    public void notifyListenersUse(long usedDuration) {
        if (listeners != null && listeners.size() > 0) {
            for (Map.Entry<String, TrackListener> entry : listeners.entrySet()) {
                entry.getValue().onUse(newSession, usedDuration);
            }
        }
    }

    /**
     * Used by flushSession() and onExit(), which report through onDuration rather than onUse.
     */
    private void notifyListenersDuration(long usedDuration) {
        if (listeners != null && listeners.size() > 0) {
            for (Map.Entry<String, TrackListener> entry : listeners.entrySet()) {
                entry.getValue().onDuration(usedDuration);
            }
        }
    }

    /**
     * 设置使用时间回调事件。
     *
     * @param listener 获取使用时长监听器。
     */
    public void setDurationListener(IGetAppLastUseDurationListener listener) {
        durationListener = listener;
    }

    /**
     * 添加外部监听信息。
     *
     * @param listener 外部监听事件。
     */
    public void addListener(TrackListener listener) {
        // Registering the same class again overwrites the earlier listener, whatever its state.
        String className = listener.getClass().getName();
        listeners.put(className, listener);
    }

    // 上传会话信息
    private void reportSession() {
        // Only a record that has been marked valid becomes an event. Start time and duration are
        // converted to strings, and the event is flushed at once so it joins the next upload.
        if (session != null && session.isValid()) {
            EventRecord event = new EventRecord();
            event.setAppId(session.getAppId());
            event.setStartTime("" + session.getStartTime());
            event.setSessionId(session.getSessionId());
            event.setDuration("" + session.getDuration());
            event.setEventType("10");
            event.setChannel(AiolosConstants.channelCode);
            EventReporter.getInstance().addEvent(event);
            try {
                EventReporter.getInstance().flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置上下文，并标记为新用户。
     *
     * @param context 上下文。
     */
    public void setContext(Context context) {
        // The only place newUser is set, so markNewUserDuration() writes nothing unless
        // setContext() was called.
        this.context = context;
        this.newUser = true;
    }

    /**
     * 新用户使用时长超过10时，在本地保存新用户标识。
     *
     * @param duration 使用时长。
     */
    private void markNewUserDuration(long duration) {
        // Every caller passes a value in milliseconds.
        if (newUser && duration > 10) {
            PrefsUtil.putString(context, tenKey, "1");
        }
    }

    /**
     * 先获取服务器时间戳，再上传日志数据。
     *
     * @param type 上传类型。
     */
    public void upload(int type) {
        // Without a network connection, or before region and config are ready, nothing is sent and
        // no exit fallback is scheduled.
        if (!NetUtil.isNetworkAvailable(context)) {
            return;
        }
        AiolosLog.info("\u5f00\u59cb");
        // 定位信息与配置都就绪后才上传
        if (RegionInfo.getInstance().isLocated() && ConfigChecker.getInstance().isReady()) {
            // The same URL serves both the timestamp GET here and the data POST in sendLogs().
            String url = Cipher.join(AiolosConstants.baseUrl, Cipher.decode("PtRYi3sp7TOR69UrKEIicA==")) + "/index.php/Api/Log/revice";
            // The GET is asynchronous; its only use shown here is to capture the server timestamp
            // before the data is posted.
            HttpClient.getInstance().get(url, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            Headers headers = response.headers();
                            serverTimestamp = headers.get("timestamp");
                            // Runs on the HTTP callback thread. A JSONException from building the
                            // payload ends up in the catch below.
                            sendLogs(url, type);
                        } else {
                            AiolosLog.error("1002", String.valueOf(response.code()));
                        }
                    } catch (Exception e) {
                        AiolosLog.error("1003", e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // Closing the response in finally releases the connection on every path.
                        response.close();
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure sendLogs() is never called, so a type 3 exit depends on the
                    // exitHandler fallback.
                    AiolosLog.error("1001", e.getMessage());
                }
            });
            // Scheduled right after the GET is queued, so the exit listener fires within about 3
            // seconds even if neither request completes.
            if (type == 3 && exitHandler != null) {
                // 退出时3秒后兜底回调退出监听
                exitHandler.sendMessageDelayed(new Message(), 3000);
            }
        }
    }

    /**
     * An empty event queue means nothing is posted, even if other caches hold data, and no exit or
     * crash callback fires from here.
     */
    private void sendLogs(String url, int uploadType) throws JSONException {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<String> events = EventReporter.getInstance().getEvents();

        if (events != null && events.size() > 0) {
            AppInfo appInfo = AppInfoProvider.getInstance().getAppInfo();
            DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
            UploadPayload data = new UploadPayload();
            data.setAppInfo(appInfo);
            data.setDeviceInfo(deviceInfo);
            data.setEvents(events);
            // The whole payload travels as a single "data" form field, together with the version
            // "8.6".
            String encoded = encodePayload(data);
            Map<String, String> maps = new HashMap<>();
            maps.put("data", encoded);

            HttpClient.getInstance().post(url, maps, new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // Success requires both an HTTP success code and a JSON "status" equal
                            // to the string "1". Only then are the caches cleared, so any failure
                            // keeps the data for the next upload.
                            String results = response.body().string();
                            String status = new JSONObject(results).getString("status");
                            if ("1".equals(status)) {
                                EventReporter.getInstance().clearEvents();
                                ModuleLogic.getInstance().clearCache();
                                AccountTracker.getInstance().clearAccount();
                                TrackLogger.getInstance().clearCache();
                                UtmTracker.getInstance().clear();
                                PageTracker.getInstance().clearPages();
                                // 上传成功后才清除缓存的数据
                                CrashManager.get().clearCrashCache();
                                if (AiolosConfig.getInstance().isDebug()) {
                                    Log.e("com.sampleco.example", "【example-aiolos】upload success!");
                                }
                                // Type 3 finishes the exit flow, and type 4 continues the crash
                                // handler after the crash data has been sent.
                                if (uploadType == 3) {
                                    if (exitListener != null) exitListener.onExit();
                                } else if (uploadType == 4) {
                                    CrashManager.get().defaultUnCaughtExceptionHandler();
                                }
                                AiolosLog.info("\u6210\u529f");
                            } else {
                                // A status other than "1" keeps every cache intact.
                                AiolosLog.error("1007", String.valueOf(status));
                            }
                        } else {
                            AiolosLog.error("1005", String.valueOf(response.code()));
                        }
                    } catch (Exception e) {
                        AiolosLog.error("1006", e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    AiolosLog.error("1004", e.getMessage());
                    if (uploadType == 3) {
                        if (exitListener != null) exitListener.onExit();
                    } else if (uploadType == 4) {
                        CrashManager.get().defaultUnCaughtExceptionHandler();
                    }
                }
            }, "8.6");
        }
    }

    /**
     * The JSON text is encrypted with the key from CryptoKey and then Base64-encoded.
     */
    private String encodePayload(UploadPayload data) throws JSONException {
        JSONObject payload = buildPayload(data);
        if (AiolosConfig.getInstance().isDebug()) {
            Log.e("com.example.aiolos", "【example-aiolos】j:" + payload.toString());
        }
        String encrypted = Encryptor.encrypt(payload.toString(), CryptoKey.getKey());
        return Base64Util.encode(encrypted);
    }

    /**
     * Builds the upload object with short keys. Device identifiers are added only on platform "2"
     * with permission granted, and a game id only on platform "3".
     */
    private JSONObject buildPayload(UploadPayload data) throws JSONException {
        AppInfo baseInfo = data.getAppInfo();
        DeviceInfo deviceInfo = data.getDeviceInfo();
        List<String> events = data.getEvents();

        JSONObject j = new JSONObject();
        if (AiolosConstants.platformType.equals("2")) {
            if (AiolosConstants.permissionGranted) {// 已授权
                j.put("ime", deviceInfo.getImei());
                j.put("mac", deviceInfo.getMac());
                j.put("aid", deviceInfo.getAndroidId());
                j.put("bti", deviceInfo.getBluetoothId());
            }
        }
        if (AiolosConstants.platformType.equals("3")) {
            j.put("gid", AiolosConstants.gameId);
        }
        j.put("aky", baseInfo.getAppKey());
        j.put("did", deviceInfo.getDeviceId());
        j.put("bid", deviceInfo.getBundleId());
        j.put("dtp", deviceInfo.getDeviceType());
        j.put("dbr", deviceInfo.getBrand());
        j.put("dla", deviceInfo.getLanguage());
        j.put("dre", deviceInfo.getResolution());
        j.put("dve", deviceInfo.getOsVersion());
        j.put("dvt", deviceInfo.getVersionType());
        j.put("apk", baseInfo.getPackageName());
        j.put("ave", baseInfo.getVersionName());
        j.put("ach", baseInfo.getChannel());
        j.put("ctr", RegionInfo.getInstance().getCountry());
        j.put("pro", RegionInfo.getInstance().getProvince());
        j.put("cty", RegionInfo.getInstance().getCity());
        j.put("car", RegionInfo.getInstance().getCarrier());

        // 记录是否启动过的逻辑
        long startType = PrefsUtil.getLong(context, PrefsUtil.startTypeKey, -1);
        // The start type is sent only once a start type has been stored; the default of -1 means
        // none has been.
        if (startType != -1) {// 如果不为-1允许上传数据
            j.put("sty", AppUtil.getStartType(context));
        }

        // Each queued event is a JSON string. A malformed one throws JSONException and aborts the
        // whole upload.
        JSONArray dataArray = new JSONArray();
        if (events != null && events.size() > 0) {
            for (String e : events) {
                dataArray.put(new JSONObject(e));
            }
        }
        j.put("data", dataArray);

        // The account, parent and flow sections are added only when their sources return non-null
        // arrays.
        JSONArray accountData = AccountTracker.getInstance().getAccountData();
        if (accountData != null) {
            JSONObject account = new JSONObject();
            account.put("data", accountData);
            j.put("account", account);
        }

        JSONArray cache = ModuleLogic.getInstance().readCache();
        if (cache != null) {
            JSONObject parent = new JSONObject();
            parent.put("data", cache);
            j.put("parent", parent);
        }

        JSONArray flows = TrackLogger.getInstance().readCachedTracks();
        if (flows != null) {
            j.put("flow", flows);
        }

        JSONArray utms = UtmTracker.getInstance().getUtm();
        if (utms != null && utms.length() > 0) {
            j.put("utm", utms);
        }
        // UTM params become top-level keys, so a param with the same name as an earlier key
        // replaces that value.
        Map<String, String> params = UtmTracker.getInstance().getParams();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> elems : params.entrySet()) {
                j.put(elems.getKey(), elems.getValue());
            }
        }

        // The page, crash and collect sections also depend on switches in the remote config.
        if (SwitchManager.getInstance().getConfig().pageEnabled) {
            JSONArray pages = PageTracker.getInstance().getPages();
            if (pages != null && pages.length() > 0) {
                j.put("page", pages);
            }
        }

        if (SwitchManager.getInstance().getConfig().crashEnabled) {
            // 获取崩溃数据
            JSONArray crashes = CrashManager.get().readCrashDataFromCache();
            if (crashes != null && crashes.length() > 0) {
                j.put("crash", crashes);
            }
        }

        if (SwitchManager.getInstance().getConfig().collectEnabled) {
            // 采集数据，为空则不上报
            JSONObject collect = CollectTracker.getInstance().getCollectData();
            if (collect != null) {
                j.put("collect", collect);
            }
        }

        // Unset account fields are sent as empty strings rather than left out.
        j.put("yea", PrefsUtil.getString(context, yearKey, ""));
        j.put("mon", PrefsUtil.getString(context, monthKey, ""));
        j.put("bsx", PrefsUtil.getString(context, bsxKey, ""));
        j.put("bag", PrefsUtil.getString(context, bagKey, ""));
        j.put("tag", PrefsUtil.getString(context, tagKey, ""));
        j.put("ten", PrefsUtil.getString(context, tenKey, ""));
        j.put("uct", PrefsUtil.getString(context, uctKey, ""));

        // Null when the GET response had no timestamp header, in which case "ntp" is left out.
        j.put("ntp", serverTimestamp);
        j.put("sve", "8.6");
        return j;
    }

    /**
     * 更新账号字段。
     *
     * @param tag   字段标签。
     * @param value 需要更新的字段值。
     */
    public void updateAccountField(String tag, String value) {
        // The emptiness check runs before trim, so a value made only of spaces is stored as an
        // empty string.
        if (value == null || "".equals(value)) return;

        value = value.trim();
        // A null tag makes the string switch throw NullPointerException, and unknown tags are
        // ignored.
        switch (tag) {
            case "bym":
                // The value is split on "-": "A-B" stores year "A" and month "B". A value with no
                // "-" changes nothing, and any parts after the second are ignored.
                String[] vals = value.split("-");
                if (vals.length > 1) {
                    String year = vals[0];
                    String month = vals[1];
                    PrefsUtil.putString(context, yearKey, year);
                    PrefsUtil.putString(context, monthKey, month);
                }
                break;
            case "bsx":
                PrefsUtil.putString(context, bsxKey, value);
                break;
            case "bag":
                PrefsUtil.putString(context, bagKey, value);
                break;
            case "uct":
                PrefsUtil.putString(context, uctKey, value);
                break;
            case "tag":
                // Tags are stored as one string, each ending in ";", and a value is appended only
                // if it is not already present. Example: with "vip;new;", adding "new" leaves it
                // unchanged and adding "pro" gives "vip;new;pro;".
                String tags = PrefsUtil.getString(context, tagKey, "");
                if (tags == null || "".equals(tags)) {
                    tags += value + ";";
                    PrefsUtil.putString(context, tagKey, tags);
                } else {
                    String[] knownTags = tags.split(";");
                    if (knownTags.length > 0) {
                        boolean known = false;
                        for (String knownTag : knownTags) {
                            if (knownTag.equals(value)) {
                                known = true;
                            }
                        }

                        if (!known) {
                            tags += value + ";";
                            PrefsUtil.putString(context, tagKey, tags);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 根据tag清除账号某一个字段的信息，支持 bym、bsx、bag、tag、uct，其他值不受影响。
     *
     * @param tag 字段标签。
     */
    public void clearAccountField(String tag) {
        // Clearing writes empty strings, so buildPayload() still sends those keys with empty
        // values. A null tag throws NullPointerException.
        switch (tag) {
            case "bym":
                PrefsUtil.putString(context, yearKey, "");
                PrefsUtil.putString(context, monthKey, "");
                break;
            case "bsx":
                PrefsUtil.putString(context, bsxKey, "");
                break;
            case "bag":
                PrefsUtil.putString(context, bagKey, "");
                break;
            case "tag":
                PrefsUtil.putString(context, tagKey, "");
                break;
            case "uct":
                PrefsUtil.putString(context, uctKey, "");
            default:
                break;
        }
    }

    public void prepare() {
    }

    /**
     * Mutable holder that is filled just before reportSession(). The valid flag gates whether any
     * event is produced.
     */
    class SessionRecord {
        private String appId;
        private long startTime;
        private long duration;
        private boolean valid;
        private String sessionId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

    }
}
