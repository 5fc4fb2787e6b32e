/*
 * Measures how long named events last, leaving out the time the app spent paused, and hands each
 * finished event to EventReporter. startEvent or startEventWithExtra stores an EventEntry under
 * its event id in timers. onDestroy marks the start of a pause, and onResume adds that pause to
 * every open entry. endEvent computes the duration, builds an EventRecord, reports it and drops
 * the entry. init must run before any event is started, since it creates timers.
 */
package com.jalnoren.aiolos.tracking;

import android.content.Context;
import android.util.Log;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosConstants;
import com.jalnoren.aiolos.model.EventRecord;
import com.jalnoren.aiolos.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件时长统计类
 * 支持两种模式，1-直接结束；2-恢复、暂停的模式
 */
public class EventTimer {

    /**
     * One shared instance, so every caller shares timers and the pause state.
     */
    private static final EventTimer instance = new EventTimer();
    private Context context;
    //处理不完整的事件、时长,key:eventid
    private Map<String, EventEntry> timers;
    //应用暂停时间
    private long pauseTime;
    //应用恢复时间
    private long resumeTime;
    //是否暂停
    private boolean paused;

    private EventTimer() {
    }

    public static synchronized EventTimer getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        timers = new HashMap<String, EventEntry>();
    }

    /**
     * Acts only after onDestroy has set paused, so calling resume twice adds a given pause just
     * once.
     */
    public void onResume() {
        if (paused) {
            this.resumeTime = TimeUtil.now();
            addPausedTime();
            paused = false;
        }
    }

    public void onDestroy() {
        this.pauseTime = TimeUtil.now();
        paused = true;
    }

    /**
     * Every entry open at resume time gets the whole gap added. Example: a pause at 5000 and a
     * resume at 8000 add 3000 to each entry's pausedTime. Nothing is added while pauseTime is
     * still 0.
     */
    private void addPausedTime() {
        if (pauseTime > 0) {
            //本次暂停时长
            long pausedTime = resumeTime - pauseTime;
            //累加所有未结束的事件时长
            if (timers != null && timers.size() > 0) {
                for (Map.Entry<String, EventEntry> entry : timers.entrySet()) {
                    EventEntry e = entry.getValue();
                    e.setPausedTime(e.getPausedTime() + pausedTime);
                }
            }
        }
    }

    /**
     * 代码调用开始时间统计
     */
    public void startEvent(String eventId) {
        // Times are in the units of TimeUtil.now(), and duration and pausedTime use the same
        // units.
        long startTime = TimeUtil.now();
        EventEntry eventEntry = new EventEntry();
        eventEntry.setEventId(eventId);
        eventEntry.setStartTime(startTime);
        // Starting again with the same id replaces the earlier entry, so its timing restarts from
        // now and its old pause time is lost.
        timers.put(eventId, eventEntry);
    }

    /**
     * 代码调用
     */
    public void startEventWithExtra(String eventId, String category, String extraInfo) {
        long startTime = TimeUtil.now();
        EventEntry eventEntry = new EventEntry();
        eventEntry.setEventId(eventId);
        eventEntry.setStartTime(startTime);
        eventEntry.setExtraInfo(extraInfo);
        eventEntry.setCategory(category);
        // Follows the same replace rule as startEvent. Category and extra info are copied into the
        // record that endEvent reports.
        timers.put(eventId, eventEntry);
    }

    /**
     * 代码调用结束时间统计
     */
    public void endEvent(String eventId) {
        if (timers != null && timers.size() > 0) {
            EventEntry entry = timers.get(eventId);
            // An id that was never started, or has already ended, is ignored, so endEvent without
            // a matching start does nothing.
            if (entry != null) {
                // 计算时长
                long endTime = TimeUtil.now();
                // Example: a start of 1000, a pausedTime of 3000 and an end of 10000 give 10000 -
                // 1000 - 3000 = 6000.
                entry.setDuration(endTime - entry.getStartTime() - entry.getPausedTime());

                EventRecord event = new EventRecord();
                event.setEventId(entry.getEventId());
                event.setChannel(AiolosConstants.EVENT_CHANNEL);
                event.setCode("10");
                // Start time and duration are sent as decimal strings, and code is fixed at "10"
                // for every timed event.
                event.setStartTime(entry.getStartTime() + "");
                event.setDuration(entry.getDuration() + "");
                if (AiolosConfig.getInstance().isDebug()) {
                    Log.e("com.sinyee.jalnoren", "【jalnoren-aiolos】" + "endEvent:" + "[eventid:" + eventId + "][duration: + " + entry.getDuration() + " +]");
                }
                event.setExtraInfo(entry.getExtraInfo());
                event.setCategory(entry.getCategory());
                event.setSource(AiolosConstants.CHANNEL_ID);
                // The entry is removed only after reporting, so a second endEvent with the same id
                // does nothing until the id is started again.
                EventReporter.getInstance().report(event);

                // 结束事件，清理缓存
                timers.remove(eventId);
            }
        }
    }

    /**
     * Mutable holder for one open event. duration is filled in only by endEvent, and pausedTime
     * grows with each resume while the event stays open.
     */
    class EventEntry {

        private String eventId;//事件ID
        private String extraInfo;//扩展参数
        private String category;//事件分类
        private long startTime;//开始时间
        private long duration;//时长
        private long pausedTime;//暂停时长

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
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

        public long getPausedTime() {
            return pausedTime;
        }

        public void setPausedTime(long pausedTime) {
            this.pausedTime = pausedTime;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

    }
}
