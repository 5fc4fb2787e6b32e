/*
 * Collects one upload record through setters and turns it into a JSON object whose keys are all
 * three letters long. Fields stay null until set, and sessionId is the only one with a getter, so
 * the others are read back only through toJson.
 */
package com.jalnoren.aiolos.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of the upload's "data" list: an event, a timed event or a session.
 */
public class EventRecord {

    private String appId;
    private String eventId;
    private String eventType;
    private String code;
    private String sessionId;
    private String startTime;
    private String duration;
    private String category;
    private String extraInfo;
    private String channel;
    private String source;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The record as the upload sends it; unset fields are left out. */
    public JSONObject toJson() throws JSONException {
        // putOpt drops only null values, so an event from recordEvent with no value or category
        // has no "ext" or "cat" key, while an empty string is still written.
        JSONObject json = new JSONObject();
        json.putOpt("apd", appId);
        json.putOpt("eid", eventId);
        json.putOpt("ety", eventType);
        json.putOpt("cod", code);
        json.putOpt("sid", sessionId);
        // The start time is stored as text; recordEvent builds it by joining "" with the current
        // time.
        json.putOpt("stt", startTime);
        json.putOpt("dur", duration);
        json.putOpt("cat", category);
        json.putOpt("ext", extraInfo);
        json.putOpt("chn", channel);
        json.putOpt("src", source);
        return json;
    }
}
