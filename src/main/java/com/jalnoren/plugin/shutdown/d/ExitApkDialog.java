/*
 * Shows an exit dialog that promotes a locally stored APK. Builder.create stores the media bean,
 * picks a layout by screen orientation, draws the icon and starts the finger animation and sound.
 * It also wires the clicks and records the show count and blacklist data, which happens at
 * creation rather than at display. The icon area and the play button both go through onIconClick,
 * which installs or launches depending on whether the ad type is "uninstall". show() sends an
 * install-state event, so media must already be set.
 */
package com.jalnoren.plugin.shutdown.d;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.c.ExitEvents;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.PathUtil;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;

/**
 * Description :本地apk退屏弹窗
 */
public class ExitApkDialog extends ExitDialogBase {

    /**
     * Set only by Builder.create, and read by show() and every click, so it must not be null.
     */
    private ADMediaBean media;

    ExitApkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show so that the base class's scene switch and load-time event go
        // out first.
        trackInstallState();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void recordApkShow(ADMediaBean bean) {
        BBAdSystemPao.writeLocalApkShowNum("2", bean.getAppKey(), bean.getAdType());
    }

    /**
     * An adType of "uninstall" marks a downloaded but not installed APK (see the labels in
     * trackInstallState). Any other value is treated as already installed.
     */
    private void onIconClick() {
        LogUtil.e("点击");
        if (TextUtils.equals("uninstall", media.getAdType())) {
            installOrLaunchApk();
        } else {
            launchInstalledApp();
        }
    }

    private void launchInstalledApp() {
        // appKey is used as the Android package name here and in installOrLaunchApk.
        String pkgName = media.getAppKey();
        if (ApkUtil.isInstalled(pkgName)) {
            ApkUtil.launchApp(pkgName, false);
        } else {
            ToastUtil.toastShort("该产品已被卸载,请重新安装");
        }
    }

    private void installOrLaunchApk() {
        String pkgName = media.getAppKey();
        String path = PathUtil.getApkPath(pkgName);
        // Installing needs the APK file to exist and be complete. Failing that, a package that is
        // already installed is launched. Otherwise a toast says the file was deleted.
        if (SDCardUtil.checkFileExist(path) && ApkUtil.apkIsComplete(path)) {
            ApkUtil.installApkWithInfo(ExitEvents.toBasicOpenAppBean(media));
        } else if (ApkUtil.isInstalled(pkgName)) {
            ApkUtil.launchApp(pkgName, false);
        } else {
            ToastUtil.toastShort("该文件已被删除,请重新下载");
        }
    }

    private void trackInstallState() {
        // "uninstall" reports "下载未安装" (downloaded, not installed), and everything else reports
        // "已安装" (installed).
        String label = TextUtils.equals("uninstall", media.getAdType()) ? "下载未安装" : "已安装";
        UmengAnalytics.get().sendEventWithMap("6CD9C8F581C7612D7AD3DC5A2E20C21F", label, media.getAppKey());
    }

    private void trackClick(String label) {
        UmengAnalytics.get().sendEventWithMap("B13DDAFC52A4F2251BB268808CDB17F0", label, media.getAppKey());
    }


    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExitApkDialog create(ADMediaBean bean) {
            final ExitApkDialog dialog = new ExitApkDialog(context, R.style.Dialog);
            // This is assigned before any listener or recordApkShow can read media.
            dialog.media = bean;
            if (App.get().isScreenVertical) {
                dialog.setContentView(R.layout.dialog_exit_apk_portrait);
            } else {
                dialog.setContentView(R.layout.dialog_exit_apk_landscape);
            }

            dialog.findViewById(R.id.rl_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.t("clickLayout");
                    dialog.trackClick("图标");
                    dialog.onIconClick();
                }
            });

            // The icon is decoded straight from the local image file. Drawable.createFromPath
            // returns null when the file cannot be decoded.
            UIUtil.drawWithDrawable(dialog.findViewById(R.id.iv_icon), Drawable.createFromPath(bean.getLocalImagePath()));
            playGuideAnimation(dialog);
            dialog.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.trackClick("关闭");
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.trackClick("退出");
                    // Exiting does not dismiss first, so the base dismiss cleanup is skipped.
                    exitGame();
                }
            });

            dialog.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.trackClick("马上玩");
                    dialog.onIconClick();
                }
            });

            // The show count is written at creation, so a dialog that is built but never shown is
            // still counted.
            dialog.recordApkShow(bean);
            BBAdSystemPao.handleLocalApkBlackListData("2");
            return dialog;
        }

        /**
         * The iv_guide_fingers drawable must be an AnimationDrawable, or the cast throws. The
         * sound effect started here is released by the base dismiss.
         */
        private void playGuideAnimation(ExitApkDialog dialog) {
            ImageView gifIv = dialog.findViewById(R.id.iv_guide_fingers);
            gifIv.setVisibility(View.VISIBLE);
            ((AnimationDrawable) gifIv.getDrawable()).start();
            SoundUtil.get().playEffect(R.raw.zmtpy_tp);
        }
    }
}
