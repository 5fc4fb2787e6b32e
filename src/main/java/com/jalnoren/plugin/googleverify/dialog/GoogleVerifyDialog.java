package com.jalnoren.plugin.googleverify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnoren.plugin.googleverify.AnswerImages;
import com.jalnoren.plugin.googleverify.R;
import com.jalnoren.plugin.googleverify.bean.Answer;
import com.jalnoren.plugin.googleverify.listener.VerifyListener;
import com.jalnoren.plugin.googleverify.manager.VerifyManager;
import com.jalnoren.plugin.googleverify.presenter.GoogleVerifyPresenter;
import com.jalnoren.utils.ToastUtil;

import java.util.List;

/**
 * The parental check's dialog: shows what GoogleVerifyPresenter hands it and passes answer taps
 * (by view id), refresh and close to it. Success or close ends the check; the close after too
 * many wrong taps also locks new checks.
 */
public class GoogleVerifyDialog extends Dialog implements VerifyListener, View.OnClickListener {

    private final int verifyType;
    private final GoogleVerifyPresenter presenter;
    private final ImageView statusView;
    private final ImageView titleTipView;
    private final ImageView captchaView;
    private final TextView headerView;
    private final TextView titleView;
    private final ProgressBar loadingView;
    /** Runs once the check is passed; may be null. */
    private final Runnable onPassed;

    public GoogleVerifyDialog(Context context, int verifyType, String place, Runnable onPassed) {
        super(context, R.style.VerifyDialog);
        this.verifyType = verifyType;
        this.onPassed = onPassed;
        setContentView(R.layout.google_verify_dialog);
        setCancelable(false);
        statusView = findViewById(R.id.verify_status);
        titleTipView = findViewById(R.id.verify_title_tip);
        captchaView = findViewById(R.id.verify_captcha);
        headerView = findViewById(R.id.verify_header);
        titleView = findViewById(R.id.verify_title);
        loadingView = findViewById(R.id.verify_loading);
        for (int id : AnswerImages.optionIds) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.verify_refresh).setOnClickListener(this);
        findViewById(R.id.verify_close).setOnClickListener(this);
        presenter = new GoogleVerifyPresenter(verifyType, place, this);
    }

    @Override
    public void show() {
        super.show();
        presenter.startTimer();
        presenter.load();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verify_refresh) {
            presenter.retry();
        } else if (id == R.id.verify_close) {
            if (verifyType == 7) {
                presenter.reportFrameClosed();
            }
            dismiss();
        } else {
            presenter.onAnswerSelected(id);
        }
    }

    /** Ends the check: the presenter frees its sounds and stops the timer it started. */
    @Override
    public void dismiss() {
        presenter.release();
        super.dismiss();
    }

    @Override
    public void showCaptcha(Bitmap bitmap) {
        captchaView.setImageBitmap(bitmap);
        captchaView.setVisibility(View.VISIBLE);
    }

    /** Marks the answer at this position as tapped right: it takes no more taps this round. */
    @Override
    public void markAnswerRight(int position) {
        View option = findViewById(AnswerImages.optionIds[position]);
        option.setEnabled(false);
        option.setAlpha(0.4f);
    }

    @Override
    public void setProgress(int p) {
        loadingView.setProgress(p);
    }

    @Override
    public void setStatus(int resId) {
        statusView.setImageResource(resId);
        statusView.setVisibility(View.VISIBLE);
    }

    /** The question, its named things coloured. */
    @Override
    public void showTitle(SpannableString ss) {
        titleView.setText(ss);
    }

    /** The server's title (check type 7), in the header above the question. */
    @Override
    public void showTitle(String title) {
        headerView.setText(title);
    }

    @Override
    public void setTitleTip(int resId) {
        titleTipView.setImageResource(resId);
        titleTipView.setVisibility(View.VISIBLE);
    }

    /** Shows the answers in optionIds order; each answer view keeps its answer as its tag. */
    @Override
    public void showAnswers(List<Answer> answers) {
        for (int i = 0; i < AnswerImages.optionIds.length; i++) {
            ImageView option = findViewById(AnswerImages.optionIds[i]);
            if (i < answers.size()) {
                option.setImageBitmap(answers.get(i).getBitmap());
                option.setTag(answers.get(i));
                option.setVisibility(View.VISIBLE);
            } else {
                option.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.toastShort(msg);
    }

    /** A new round: the answers marked in the last one take taps again. */
    @Override
    public void load() {
        for (int id : AnswerImages.optionIds) {
            View option = findViewById(id);
            option.setEnabled(true);
            option.setAlpha(1f);
        }
    }

    /** Every right answer was tapped: the check is passed. */
    @Override
    public void onVerifyPassed() {
        dismiss();
        if (onPassed != null) {
            onPassed.run();
        }
    }

    /** Too many wrong taps: the check closes and new checks are locked for a while. */
    @Override
    public void onVerifyFailed() {
        VerifyManager.getInstance().lockVerify(getContext());
        dismiss();
    }
}
