package com.jalnoren.plugin.googleverify;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.googleverify.dialog.GoogleVerifyDialog;
import com.jalnoren.plugin.googleverify.manager.VerifyManager;
import com.jalnoren.utils.UIUtil;

/**
 * GoogleVerify plugin: the parental check the game asks for before a protected place.
 */
public class GoogleVerifyPlugin extends BasePlugin {

    /** Fetches the title that check type 7 shows. */
    @Override
    public void start() {
        VerifyManager.getInstance().requestTitle();
    }

    /**
     * Opens the check of the given type (1 to 7) for the place the game goes to; nothing opens
     * while new checks are locked after too many wrong taps.
     */
    public void showVerify(int kind, String place) {
        showVerify(kind, place, null);
    }

    /** As showVerify(kind, place); onPassed runs once the check is passed. */
    public void showVerify(final int kind, final String place, final Runnable onPassed) {
        if (VerifyManager.getInstance().isLocked()) {
            return;
        }
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GoogleVerifyDialog(App.get().curActivity, kind, place, onPassed).show();
            }
        });
    }
}
