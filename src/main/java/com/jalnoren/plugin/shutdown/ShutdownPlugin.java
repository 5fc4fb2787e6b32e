package com.jalnoren.plugin.shutdown;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.b.ExitState;
import com.jalnoren.plugin.shutdown.d.DefaultExitDialog;
import com.jalnoren.plugin.shutdown.d.ExitApkDialog;
import com.jalnoren.plugin.shutdown.d.MediaExitDialog;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Shutdown plugin: shows the exit dialog when the game asks to exit.
 */
public class ShutdownPlugin extends BasePlugin {

    /** Slot of the exit ad in the ad systems. */
    private static final String EXIT_AD_KIND = "2";

    @Override
    public void start() {
        // Nothing runs ahead: the exit data is loaded when the game asks to exit.
    }

    /**
     * Shows the media dialog for an exit ad with an image, the local-APK dialog for a downloaded
     * or installed app and the default dialog otherwise. Only one exit dialog shows at a time;
     * its dismiss enables the next.
     */
    public void showExitGameDialog() {
        if (!ExitState.getInstance().isEnabled()) {
            return;
        }
        ExitState.getInstance().setEnabled(false);
        UIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createDialog(App.get().curActivity).show();
            }
        });
    }

    private Dialog createDialog(Context context) {
        ADMediaBean bean = loadExitAd();
        if (bean == null) {
            return new DefaultExitDialog.Builder(context).create();
        }
        if (isLocalApp(bean)) {
            return new ExitApkDialog.Builder(context).create(bean);
        }
        if (!TextUtils.isEmpty(bean.getLocalImagePath())) {
            return new MediaExitDialog.Builder(context).create(bean);
        }
        return new DefaultExitDialog.Builder(context).create();
    }

    /**
     * The exit ad from the flavour's ad system, or null when there is none. The load time is
     * stamped for the load-to-show statistics of ExitDialogBase.show.
     */
    private ADMediaBean loadExitAd() {
        SpUtil.putLong("SHUT_DOWN_LOAD", System.currentTimeMillis());
        String data = ApkUtil.isInternationalApp() ? GoogleAdPao.getADData(EXIT_AD_KIND) : BBAdSystemPao.getADData(EXIT_AD_KIND);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // A single object is read as a list of one
        if (data.startsWith("{")) {
            data = "[" + data + "]";
        }
        List<ADMediaBean> beans = new Gson().fromJson(data, new TypeToken<List<ADMediaBean>>() {
        }.getType());
        return beans == null || beans.isEmpty() ? null : beans.get(0);
    }

    /**
     * A local app: its APK downloaded and not yet installed (ad type "uninstall", as ExitApkDialog
     * reads it), or the app installed.
     */
    private static boolean isLocalApp(ADMediaBean bean) {
        if (TextUtils.equals("uninstall", bean.getAdType())) {
            return ApkUtil.isDownloaded(bean.getAppKey());
        }
        return ApkUtil.isInstalled(bean.getAppKey());
    }
}
