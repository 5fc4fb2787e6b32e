/*
 * Provides the common Dialog behaviour for all exit screens. show() switches into the exit scene
 * and reports how long the screen took to appear, in coarse buckets. dismiss() leaves the scene,
 * plays a companion animation, turns ExitState back on and releases sound effects. dismissMediaAd
 * does the same without leaving the scene. exitGame is the static shutdown sequence that the
 * subclasses call from their exit buttons.
 */
package com.jalnoren.plugin.shutdown.d;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.jalnoren.app.App;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.plugin.shutdown.b.ExitState;
import com.jalnoren.plugins.pao.MagicViewPao;
import com.jalnoren.plugins.pao.ParentCenterPao;
import com.jalnoren.plugins.pao.TimerPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.SpUtil;

/**
 * Description :退出界面基类
 */
abstract class ExitDialogBase extends Dialog {

    ExitDialogBase(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The sequence stops the timer, notifies the cocos2d side only for non-u3d games, sends
     * parent-center exit events and finally exits the app.
     */
    static void exitGame() {
        TimerPao.stopTime();
        //非u3d游戏才调用
        if (!App.get().u3d) {
            GameCallbackManager.cocos2dExitGame();
        }
        ParentCenterPao.exitGameEvents();
        App.get().exit();
    }

    @Override
    public void dismiss() {
        MagicViewPao.gotoLittleFriendsAnimation(1, "showTreasureBox");
        //跳出退出场景
        MainViewActivatingManager.exitCurrentScene();
        super.dismiss();
        ExitState.getInstance().setEnabled(true);
        SoundUtil.get().releaseEffect();
    }

    /**
     * Unlike dismiss, this path does not call exitCurrentScene and uses the "clickMediaDismiss"
     * animation label.
     */
    public void dismissMediaAd() {
        MagicViewPao.gotoLittleFriendsAnimation(1, "clickMediaDismiss");
        super.dismiss();
        ExitState.getInstance().setEnabled(true);
        SoundUtil.get().releaseEffect();
    }

    @Override
    public void show() {
        super.show();
        MainViewActivatingManager.intoOtherScene("退屏");
        // The default of 0 means that, without a stored load time, the duration is the whole epoch
        // time and the event falls in the "4s以上" bucket.
        long loadTime = SpUtil.getLong("SHUT_DOWN_LOAD", 0);
        long now = System.currentTimeMillis();
        // If the clock is not past the stored time, nothing is reported.
        if (now > loadTime) {
            long duration = now - loadTime;
            String timeRange;
            // Upper bounds are inclusive. For example, 500 ms gives "0-0.5s", 501 ms gives
            // "0.6-1s" and 1500 ms gives "1-2s".
            if (duration <= 500) {
                timeRange = "0-0.5s";
            } else if (duration <= 1000) {
                timeRange = "0.6-1s";
            } else if (duration <= 2000) {
                timeRange = "1-2s";
            } else if (duration <= 3000) {
                timeRange = "2-3s";
            } else if (duration <= 4000) {
                timeRange = "3-4s";
            } else {
                timeRange = "4s以上";
            }
            UmengAnalytics.get().sendEventWithMap("B31831BAB1CD0EA81E12D71A12B7FC59",
                    NetUtil.getNetString(), timeRange);
        }
    }
}
