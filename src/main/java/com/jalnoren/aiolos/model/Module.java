package com.jalnoren.aiolos.model;

import android.content.Context;

import com.jalnoren.aiolos.AiolosConstants;
import com.jalnoren.aiolos.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A module whose front time is measured: its start, end and duration (ms), the parameters set
 * while it ran and the parent parameters it ended with.
 */
public abstract class Module {

    private long startTime;
    private long endTime;
    private long duration;
    private boolean front;
    private final Map<String, String> params = new HashMap<>();
    private Map<String, String> parentParams = new HashMap<>();

    /** Whether the event's parameter belongs to this module. */
    public abstract boolean matches(String eventId);

    /** Whether the event's parameter is also kept for the parent module. */
    public abstract boolean isParentParam(String eventId);

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public void setParam(String eventId, String value) {
        params.put(eventId, value);
    }

    public void setParentParams(HashMap<String, String> parentParams) {
        this.parentParams = parentParams == null ? new HashMap<String, String>() : new HashMap<>(parentParams);
    }

    /** Appends the module as one JSON line to the cache file. */
    public void save(Context context, File file) {
        try {
            JSONObject json = new JSONObject();
            json.put("apk", context.getPackageName());
            json.putOpt("sid", AiolosConstants.currentSessionId);
            json.put("stt", startTime);
            json.put("edt", endTime);
            json.put("dur", duration);
            json.put("par", new JSONObject(params));
            json.put("ppa", new JSONObject(parentParams));
            FileUtil.writeFile(file, json.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
