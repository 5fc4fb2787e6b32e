/*
 * Stand-in for the Timer plugin (the play-time timer), which has no module here: startTime and
 * stopTime add the time between them to the total it keeps in its preferences.
 */
package com.jalnoren.stubs.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;

public class TimerPlugin extends BasePlugin {

    private static final String TAG = "TimerPlugin";
    private static final String PREFS = "stub_timer";
    private static final String KEY_ELAPSED = "elapsed";

    /** When the running period began (elapsedRealtime), or -1 when stopped. */
    private long startedAt = -1;
    private long elapsed;

    @Override
    public void start() {
        elapsed = prefs().getLong(KEY_ELAPSED, 0);
        Log.i(TAG, "started, elapsed " + elapsed + " ms");
    }

    private SharedPreferences prefs() {
        return App.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts a period; a running period goes on. */
    public synchronized void startTime() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    /** Ends the running period and adds it to the total; without one nothing changes. */
    public synchronized void stopTime() {
        if (startedAt >= 0) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
            prefs().edit().putLong(KEY_ELAPSED, elapsed).apply();
        }
    }
}
