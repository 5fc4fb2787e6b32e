package com.jalnoren.aiolos;

import android.content.Context;
import android.util.Log;

import com.jalnoren.aiolos.tracking.EventLogUploader;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Crash reports: the game's Lua, Unity and C++ errors and the app's uncaught exceptions are kept
 * in a cache file until an upload delivers them ("crash"). An uncaught exception is uploaded at
 * once (type 4) and then handed on to the default handler.
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {

    public static final String TYPE_JAVA = "1";
    public static final String TYPE_LUA = "2";
    public static final String TYPE_U3D = "3";
    public static final String TYPE_CPP = "4";
    /** How long a crashing thread waits for its upload before it is handed on. */
    private static final long UPLOAD_WAIT_SECONDS = 3;

    private static final CrashManager instance = new CrashManager();
    private File cacheFile;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Thread crashedThread;
    private Throwable crash;
    private CountDownLatch uploaded;

    private CrashManager() {
    }

    public static CrashManager get() {
        return instance;
    }

    /** Resolves the cache file and puts this manager before the default uncaught handler. */
    public synchronized void init(Context context) {
        cacheFile = FileUtil.getFile(context, "crash.cache");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** Caches one crash: its type, text and extra detail (may be null). */
    public synchronized void saveCrash(String type, String message, String extra) {
        try {
            JSONObject json = new JSONObject();
            json.put("typ", type);
            json.put("msg", message);
            json.putOpt("ext", extra);
            json.put("stm", TimeUtil.now());
            json.putOpt("sid", AiolosConstants.currentSessionId);
            FileUtil.writeFile(cacheFile, json.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The cached crashes, or null when there are none. */
    public synchronized JSONArray readCrashDataFromCache() {
        List<String> lines = FileUtil.readLines(cacheFile);
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        JSONArray crashes = new JSONArray();
        for (String line : lines) {
            try {
                crashes.put(new JSONObject(line));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return crashes;
    }

    public synchronized void clearCrashCache() {
        FileUtil.clearFile(cacheFile);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        saveCrash(TYPE_JAVA, Log.getStackTraceString(error), thread.getName());
        CountDownLatch latch = new CountDownLatch(1);
        synchronized (this) {
            crashedThread = thread;
            crash = error;
            uploaded = latch;
        }
        EventLogUploader.getInstance().upload(4);
        try {
            latch.await(UPLOAD_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        defaultUnCaughtExceptionHandler();
    }

    /** Hands the pending uncaught exception on to the default handler (once). */
    public void defaultUnCaughtExceptionHandler() {
        Thread thread;
        Throwable error;
        synchronized (this) {
            thread = crashedThread;
            error = crash;
            crashedThread = null;
            crash = null;
            if (uploaded != null) {
                uploaded.countDown();
                uploaded = null;
            }
        }
        if (error != null && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, error);
        }
    }
}
