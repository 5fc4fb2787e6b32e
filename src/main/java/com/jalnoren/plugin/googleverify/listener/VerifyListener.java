/*
 * Callbacks through which a verification flow drives its view and reports back: showing a captcha
 * bitmap, the answer list, titles, progress, status and loading state, marking a right answer, and
 * signalling pass or fail.
 */
package com.jalnoren.plugin.googleverify.listener;

import android.graphics.Bitmap;
import android.text.SpannableString;

import com.jalnoren.plugin.googleverify.bean.Answer;

import java.util.List;

public interface VerifyListener {
    void showCaptcha(Bitmap bitmap);
    void markAnswerRight(int position);
    void setProgress(int p);
    void setStatus(int s);
    void showTitle(SpannableString ss);
    void showAnswers(List<Answer> answers);
    void showLoading();
    void hideLoading();
    void dismiss();
    void showMessage(String msg);
    void showTitle(String title);
    void setTitleTip(int resId);
    void load();
    void onVerifyPassed();
    void onVerifyFailed();
}
