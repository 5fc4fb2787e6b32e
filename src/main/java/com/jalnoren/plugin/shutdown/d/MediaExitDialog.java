/*
 * Shows an exit dialog built around an ad image. Builder.create converts the media bean to an
 * OpenAppBean and picks the orientation layout. It starts the finger animation, loads the image
 * (GIFs through Glide, others as bitmaps from assets or a file), records show time, processes
 * local ad data and sends the exposure events, all before the dialog is shown. Tapping the image,
 * or the play button, which forwards to it, runs handleDownloadClick. That method needs WiFi,
 * sends click analytics, opens the recommended app and then closes the dialog. Close only
 * dismisses, and exit runs the shared exit sequence without dismissing.
 */
package com.jalnoren.plugin.shutdown.d;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.managers.DeviceInfoManager;
import com.jalnoren.plugin.shutdown.R;
import com.jalnoren.plugin.shutdown.c.ExitEvents;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SoundUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :广告图退屏弹窗
 */
public class MediaExitDialog extends ExitDialogBase {

    /**
     * Built once in create from the media bean; the click and exposure tracking read its appKey,
     * describe and adType.
     */
    private OpenAppBean appBean;

    private MediaExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void handleDownloadClick() {
        // Without WiFi the only effect is a toast: no event is sent and the dialog stays open.
        if (NetUtil.isWiFiActive()) {

            // The market check selects which of the two click event ids is sent; the same check
            // decides below how the dialog closes.
            if (BusinessMarketUtil.checkDownloadMarket()) {
                ExitEvents.sendExitEvent("9614012520C7DF0539FA9A8335BE7F31", appBean);
            } else {
                ExitEvents.sendExitEvent("a987a02a4d1f484d822ce6ddd59b39f9", appBean);
            }

            AiolosAnalytics.get().recordEvent("AF4B3591-FEDA-6467-85DB-53DA7A0AC756", appBean.appKey);

            // The click operation for this appKey is recorded both as a plain event and in the
            // "ZMT002" track map keyed by appKey.
            String clickOperation = BusinessAdUtil.getClickOperation(appBean.appKey);
            AiolosAnalytics.get().recordEvent("BC681938-802A-A877-4978-F95274ED829A", clickOperation);
            Map<String, String> valMap = new HashMap<>();
            valMap.put(appBean.appKey, clickOperation);
            AiolosAnalytics.get().startTrack("ZMT002", valMap);


            MarketUtil.openRecommendApp(appBean);
            // When a download market is available, dismissMediaAd closes without leaving the exit
            // scene. Otherwise the full dismiss runs.
            if (BusinessMarketUtil.checkDownloadMarket()) {
                dismissMediaAd();
            } else {
                dismiss();
            }
        } else {
            ToastUtil.toastShort(UIUtil.getString(R.string.no_wifi_tips));
        }
    }

    private void trackExit(ADMediaBean bean) {
        // Only default-image ads get the extra event, labelled with the network type, an
        // underscore and the device string.
        if (BusinessAdUtil.isDefaultAd(bean.getAdType())) {
            String label = NetUtil.getNetString() + "_" + DeviceInfoManager.get().isOnlyOneJalnorenAppStr();
            UmengAnalytics.get().sendEventWithMap("2FC9476BFA62A16B52704E7D581EFE96", "退屏", label);
        }
        AiolosAnalytics.get().recordEvent("A817D6AF-E01B-F37E-6CD5-462CC746AC2A", appBean.appKey);
        // As in the click path, the market check picks between two exposure event ids.
        if (BusinessMarketUtil.checkDownloadMarket()) {
            ExitEvents.sendExitEvent("7464067C453F12E0326493C4F7D37F40", appBean);
        } else {
            ExitEvents.sendExitEvent("1ec6579cd39048719bab649e3dfd2e93", appBean);
        }
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public MediaExitDialog create(ADMediaBean bean) {
            final MediaExitDialog dialog = new MediaExitDialog(context, R.style.Dialog);
            // This must be assigned before trackExit and before any click, since both read
            // appBean.
            dialog.appBean = ExitEvents.toOpenAppBean(bean);
            if (App.get().isScreenVertical) {
                dialog.setContentView(R.layout.dialog_exit_media_portrait);
            } else {
                dialog.setContentView(R.layout.dialog_exit_media_landscape);
            }
            playGuideAnimation(dialog);

            final ImageView view = dialog.findViewById(R.id.iv_pic);
            // The GIF choice rests only on the ".gif" suffix of the local path; all other files go
            // through loadStaticImage.
            if (bean.getLocalImagePath().endsWith(".gif")) {
                loadGif(view, bean);
            } else {
                loadStaticImage(view, bean);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.handleDownloadClick();
                }
            });

            // Show time is written at creation, whether or not the dialog is later shown.
            recordShowTime(bean);

            BBAdSystemPao.handleLocalData("2");
            dialog.trackExit(bean);
            dialog.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitGame();
                }
            });
            dialog.findViewById(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The play button replays the image's click, so it gets the same WiFi check
                    // and analytics.
                    view.performClick();
                }
            });
            return dialog;
        }

        private void playGuideAnimation(MediaExitDialog dialog) {
            ImageView gifIv = dialog.findViewById(R.id.iv_guide_fingers);
            // The guide view's parent must be a RelativeLayout for this cast. Its size is 70×75 dp
            // in portrait and 98×106 dp in landscape.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gifIv.getLayoutParams();
            if (App.get().isScreenVertical) {
                params.width = UIUtil.dip2Px(70);
                params.height = UIUtil.dip2Px(75);
            } else {
                params.width = UIUtil.dip2Px(98);
                params.height = UIUtil.dip2Px(106);
            }
            gifIv.setLayoutParams(params);
            gifIv.setVisibility(View.VISIBLE);
            ((AnimationDrawable) gifIv.getDrawable()).start();
            SoundUtil.get().playEffect(R.raw.zmtpy_tp);
        }

        private void loadGif(ImageView iv, ADMediaBean bean) {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // DiskCacheStrategy.SOURCE makes Glide cache the original file data rather than
            // resized results.
            Glide.with(App.get()).load(bean.getLocalImagePath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
        }

        private void loadStaticImage(ImageView iv, ADMediaBean bean) {
            String path = bean.getLocalImagePath();
            // Paths starting with "res/" are read from assets, and anything else is read as a file
            // path.
            if (path.startsWith("res/")) {
                UIUtil.drawWithDrawable(iv, BitmapUtil.getBitmapFromAssets(bean.getLocalImagePath()));
            } else {
                UIUtil.drawWithDrawable(iv, BitmapUtil.getBitmapFromPath(bean.getLocalImagePath()));
            }
        }

        private void recordShowTime(ADMediaBean bean) {
            if (!isInvalidMedia(bean)) {
                // The key combines a fixed prefix with the ident, so an ident of "abc" gives
                // "selfad_2_abc". It is written only when showNum, ident and updateTime are all
                // non-empty.
                BBAdSystemPao.writeShowTime("selfad_2_" + bean.getIdent(), bean.getUpdateTime(), bean.getShowNum());
            }
        }

        private boolean isInvalidMedia(ADMediaBean bean) {
            return bean == null || TextUtils.isEmpty(bean.getShowNum())
                    || TextUtils.isEmpty(bean.getIdent()) || TextUtils.isEmpty(bean.getUpdateTime());
        }
    }
}
