/*
 * Stand-in for the Account plugin (account and billing), which has no module here. It always
 * answers unpaid.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountPlugin extends BasePlugin {

    private static final String TAG = "AccountPlugin";

    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void start() {
        Log.i(TAG, "started, unpaid");
    }

    public boolean isPaid() {
        calls.add("isPaid");
        return false;
    }

    /** What the plugin was asked, oldest first. */
    public List<String> getCalls() {
        return new ArrayList<>(calls);
    }
}
