/*
 * Singleton that holds verification state: a one-minute lock, a title fetched from the server and
 * a cached raw text resource. lockVerify sets the lock with a timestamp in seconds, and isLocked
 * clears it lazily once 60 seconds have passed, so callers must ask isLocked rather than read the
 * field. requestTitle fetches asynchronously and stores the result through parseTitle, and
 * getTitle returns null until a fetch has succeeded. loadRawResource reads a raw resource once and
 * serves the cached text after that.
 */
package com.jalnoren.plugin.googleverify.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnoren.app.App;
import com.jalnoren.plugin.googleverify.R;
import com.jalnoren.plugin.googleverify.api.VerifyApiHolder;
import com.jalnoren.plugin.googleverify.bean.PayDeblockingBean;
import com.jalnoren.plugin.googleverify.bean.RequestTitleBean;
import com.jalnoren.plugin.googleverify.constant.VerifyEventIds;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 校验管理类
 */
public class VerifyManager {

    private static final String TAG = "VerifyManager";
    private boolean locked = false;//是否已被锁定
    /**
     * Epoch seconds at which the lock was set; isLocked compares it with the current time in
     * seconds.
     */
    private Long lockTime = 0L;
    private String title;//校验时的文字标题
    private String rawConfig;//raw资源读取结果缓存
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VerifyManager instance;

    /**
     * 单例方法:获取实例
     *
     * @return
     */
    public static VerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyManager.class) {
                if (instance == null) {
                    instance = new VerifyManager();
                }
            }
        }
        return instance;
    }

    private VerifyManager() {

    }

    /**
     * 判断当前是否被锁住
     */
    public boolean isLocked() {
        // Expiry is lazy: locked at 1000 s, a check at 1059 s stays locked and a check at 1060 s
        // unlocks; Math.abs also unlocks when the clock has moved back by 60 s or more.
        if (locked && Math.abs(System.currentTimeMillis() / 1000 - lockTime) >= 60) {
            locked = false;
        }
        return locked;
    }

    /**
     * 锁定(1分钟)
     *
     * @param context Context
     */
    public void lockVerify(Context context) {
        // Only apps that are neither international nor domestic-channel international get locked,
        // with an event and a long toast; for all other apps the call changes nothing.
        if (!ApkUtil.isInternationalApp() && !ApkUtil.isDomesticChannelInternationalApp()) {
            UmengAnalytics.get().sendEvent(VerifyEventIds.idAutoVerifyLimit);
            ToastUtil.showToast(context, R.string.verify_fail_lock_tip, Toast.LENGTH_LONG);
            locked = true;
            lockTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * 访问接口:获取验证所显示的标题
     */
    public void requestTitle() {
        VerifyApiHolder.getApi().requestTitle(UrlUtil.getPayVerifyTitle())
                .enqueue(new BBCallback<RequestTitleBean>() {
                    @Override
                    protected void onSuccess(Call<RequestTitleBean> call, Response<RequestTitleBean> response) throws Exception {
                        RequestTitleBean bean = response.body();
                        // Only a status of "1" is used; any other status or a failed request
                        // leaves the previous title in place.
                        if (TextUtils.equals("1", bean.getStatus())) {
                            LogUtil.t("requestTitle success");
                            parseTitle(bean.getData());
                        }
                    }

                    @Override
                    protected void onFail(String failMsg) throws Exception {
                        LogUtil.t("requestTitle onFail");
                    }
                });
    }

    /**
     * listData标题
     */
    private void parseTitle(List<RequestTitleBean.DataBean> listData) {
        // Only the first item's pay-deblocking title is used, and only when it is non-empty, so an
        // empty or missing value never overwrites an earlier title.
        if (listData != null && listData.size() > 0) {
            RequestTitleBean.DataBean dataBean = listData.get(0);
            if (dataBean != null) {
                PayDeblockingBean payDeblockingBean = dataBean.getPayDeblocking();
                if (payDeblockingBean != null && !TextUtils.isEmpty(payDeblockingBean.getTitle())) {
                    title = payDeblockingBean.getTitle();
                }
            }
        }
    }

    /**
     * 获取标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 从资源文件中读取text并转化为string
     *
     * @param id
     * @return
     */
    public String loadRawResource(int id) {
        // The cache ignores id: once any resource has been read into a non-empty string, every
        // later call returns that text whatever id is passed.
        if (!TextUtils.isEmpty(rawConfig)) {
            return rawConfig;
        }
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        //得到资源中的Raw数据流
        try {
            inputStream = App.get().getResources().openRawResource(id);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder result = new StringBuilder();
            // readLine strips line endings and none are added back, so the lines are joined end to
            // end.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            LogUtil.e(result.toString());
            rawConfig = result.toString();
        } catch (Exception e) {
            // On a read error rawConfig is left as it was, so the method returns null or an empty
            // string when nothing was cached before.
            e.printStackTrace();
        } finally {
            // The readers are closed before the stream they wrap.
            IOUtil.close(reader);
            IOUtil.close(inputStreamReader);
            IOUtil.close(inputStream);
        }
        return rawConfig;
    }
}
