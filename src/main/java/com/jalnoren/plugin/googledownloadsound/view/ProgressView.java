/*
 * Full-screen splash progress bar that a background thread advances from 1 to 100 percent while it
 * watches whether the downloader has a sound directory. The worker thread only sleeps and counts,
 * and every UI change is posted to the main thread through UIUtil. There setProgress resizes the
 * bar image and the readiness flag is updated. When the count reaches 100, a last posted task
 * records whether the sound was ready and calls finishSplash, which hides the view, marks the game
 * as started and sends END_SPLASH to the game.
 */
package com.jalnoren.plugin.googledownloadsound.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugin.googledownloadsound.GoogleSoundDownloader;
import com.jalnoren.plugin.googledownloadsound.R;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.UIUtil;
import com.superdo.magina.autolayout.util.LayoutUtil;

public class ProgressView extends LinearLayout {

    private View contentView;
    private LinearLayout progressLayout;
    private ImageView progressImage;
    private TextView progressText;

    public ProgressView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates with the application context and no parent, then attaches the layout with
        // explicit match-parent params so it fills this view.
        contentView = LayoutInflater.from(App.get())
                .inflate(R.layout.google_download_sound_progress_view_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);

        progressLayout = contentView.findViewById(R.id.google_download_sound_progress_layout);
        progressImage = contentView.findViewById(R.id.google_download_sound_progress_img);
        progressText = contentView.findViewById(R.id.google_download_sound_progress_text);
    }

    /**
     * 设置当前进度
     *
     * @param progress
     */
    private void setProgress(int progress) {
        // Clamps the value: a negative input becomes 1 rather than 0, 0 itself passes through
        // unchanged, and anything above 100 becomes 100.
        if (progress < 0)
            progress = 1;
        if (progress > 100)
            progress = 100;
        progressText.setText(progress + "%");
        // The bar width is progress percent of LayoutUtil.getUnitSize(744); for example, 50 gives
        // half of that size.
        float unitSize = LayoutUtil.getUnitSize(744);
        float desWidth = unitSize / 100 * progress;
        LayoutParams params = new LayoutParams((int) desWidth, LayoutParams.MATCH_PARENT);
        progressLayout.updateViewLayout(progressImage, params);
    }


    public void startProgress() {
        new Thread(new Runnable() {
            // Both fields belong to the anonymous Runnable, so the worker loop and the posted UI
            // tasks share them; soundReady is only ever set to true.
            int progress = 1;
            boolean soundReady = false;

            @Override
            public void run() {
                while (progress < 100) {
                    progress++;
                    try {
                        // Before the sound is ready, steps 2 to 94 take 50 ms each (about 4.7 s)
                        // and steps 95 to 100 take 1050 ms each (6.3 s), so the bar stalls near
                        // the end; once the sound is ready, each remaining step takes 10 ms.
                        if (soundReady){
                            Thread.sleep(10);
                        }else {
                            // 声音未就绪时，最后几格进度放慢
                            if (progress < 95){
                                Thread.sleep(50);
                            }else {
                                Thread.sleep(1050);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each task shows the step it was posted for, not the step the loop has reached.
                    final int step = progress;
                    UIUtil.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            // Ready means GoogleSoundDownloader reports a non-empty sound
                            // directory; this is checked on the main thread at each step, and the
                            // worker reads the flag to choose the next sleep.
                            if (!TextUtils.isEmpty(GoogleSoundDownloader.getInstance().getSoundDir())) {
                                soundReady = true;
                            }
                            setProgress(step);
                        }
                    });
                }
                // Posted once the loop ends; it reports ready or unready under the same event id,
                // then ends the splash.
                UIUtil.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        if (soundReady){
                            AiolosAnalytics.get().recordEvent("bf26a702-a21e-4acd-9bb1-cb7893d22953",
                                    "ready");
                        }else {
                            AiolosAnalytics.get().recordEvent("bf26a702-a21e-4acd-9bb1-cb7893d22953",
                                    "unready");
                        }
                        finishSplash();
                    }
                });
            }
    }).start();

}

    /**
     * 隐藏进度条并通知游戏结束开屏
     */
    public void finishSplash() {
        setVisibility(View.GONE);
        removeAllViews();
        // The started flag is set before END_SPLASH is sent, so anything reacting to the callback
        // already sees the game as started.
        GoogleSoundDownloader.getInstance().gameStarted = true;
        GameCallbackManager.gameCallback("END_SPLASH");
    }
}
