/*
 * Stand-in for the Account plugin (account and billing), which has no module here. It always
 * answers unpaid.
 */
package com.jalnoren.stubs.plugin;

import android.util.Log;

import com.jalnoren.base.BasePlugin;

public class AccountPlugin extends BasePlugin {

    private static final String TAG = "AccountPlugin";

    @Override
    public void start() {
        Log.i(TAG, "started, unpaid");
    }

    public boolean isPaid() {
        return false;
    }
}
