package com.jalnoren.aiolos.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConstants;
import com.jalnoren.aiolos.model.EventRecord;
import com.jalnoren.aiolos.util.FileUtil;

import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The upload's queue of records, kept as JSON strings: added in memory, flushed to the cache
 * file, read together by the upload and removed once the server has them.
 */
public class EventReporter {

    private static final EventReporter instance = new EventReporter();
    private final List<String> queue = new ArrayList<>();
    private File cacheFile;
    /** How many stored records the last getEvents() handed to an upload. */
    private int handedOut;

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        cacheFile = FileUtil.getFile(context, "event.cache");
        handedOut = 0;
    }

    /** Queues the record; one without a session id gets the running session's. */
    public synchronized void addEvent(EventRecord event) {
        if (event.getSessionId() == null) {
            event.setSessionId(AiolosConstants.currentSessionId);
        }
        try {
            queue.add(event.toJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Queues the record and writes it to storage at once. */
    public synchronized void report(EventRecord event) {
        addEvent(event);
        flush();
    }

    /** Appends the queued records to the cache file. */
    public synchronized void flush() {
        if (cacheFile == null || queue.isEmpty()) {
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (String event : queue) {
            lines.append(lines.length() > 0 ? "\n" : "").append(event);
        }
        FileUtil.writeFile(cacheFile, lines.toString(), true);
        queue.clear();
    }

    /** Every record not yet delivered, oldest first. */
    public synchronized List<String> getEvents() {
        flush();
        List<String> events = FileUtil.readLines(cacheFile);
        if (events == null) {
            events = new ArrayList<>(queue);
        }
        handedOut = events.size();
        return events;
    }

    /** Removes the records the last getEvents() handed out; later ones stay for the next upload. */
    public synchronized void clearEvents() {
        flush();
        List<String> events = FileUtil.readLines(cacheFile);
        if (events == null) {
            queue.clear();
            return;
        }
        List<String> rest = events.subList(Math.min(handedOut, events.size()), events.size());
        if (rest.isEmpty()) {
            FileUtil.clearFile(cacheFile);
        } else {
            FileUtil.writeFile(cacheFile, TextUtils.join("\n", rest), false);
        }
        handedOut = 0;
    }
}
