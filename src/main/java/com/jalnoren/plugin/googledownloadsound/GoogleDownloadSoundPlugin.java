package com.jalnoren.plugin.googledownloadsound;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.plugin.googledownloadsound.view.ProgressView;
import com.jalnoren.utils.UIUtil;

/**
 * The sound pack plugin: fetches the language's sound pack at start, gives the game its folder
 * and runs the progress view over the splash.
 */
public class GoogleDownloadSoundPlugin extends BasePlugin {

    @Override
    public void start() {
        GoogleSoundDownloader.getInstance().requestDownload();
    }

    /** The unpacked sound folder of the current language, or "" when there is none. */
    public String gameGetSoundPath() {
        return GoogleSoundDownloader.getInstance().getSoundDir();
    }

    /**
     * The game asks for the splash: the progress view runs over the current activity and tells
     * the game END_SPLASH when it ends.
     */
    public void gameShowSplash() {
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = App.get().curActivity;
                if (activity == null) {
                    return;
                }
                ProgressView progressView = new ProgressView(activity);
                activity.addContentView(progressView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                progressView.startProgress();
            }
        });
    }
}
