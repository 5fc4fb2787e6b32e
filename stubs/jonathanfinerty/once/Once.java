/*
 * Stand-in for the "Once" library (jonathanfinerty.once.Once, not served): marks a tag as done
 * and tells whether it was done within a given time. The mark times are kept in App's
 * SharedPreferences.
 */
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

import java.util.concurrent.TimeUnit;

public class Once {

    private static final String PREFS = "jalnoren_once";

    private static SharedPreferences prefs() {
        return App.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records that the tag was done now. */
    public static void markDone(String tag) {
        prefs().edit().putLong(tag, System.currentTimeMillis()).commit();
    }

    /** Whether the tag was last marked done within the given amount of time before now. */
    public static boolean beenDone(TimeUnit timeUnit, long amount, String tag) {
        SharedPreferences sp = prefs();
        if (!sp.contains(tag)) {
            return false;
        }
        long doneAt = sp.getLong(tag, 0L);
        return System.currentTimeMillis() - doneAt <= timeUnit.toMillis(amount);
    }
}
