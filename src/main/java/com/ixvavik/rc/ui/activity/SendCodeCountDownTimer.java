package com.ixvavik.rc.ui.activity;

import android.os.CountDownTimer;

import com.ixvavik.rc.R;

/** Countdown shown on the send-code button after a code has been sent. */
class SendCodeCountDownTimer extends CountDownTimer {
    public final LoginActivity activity; // LoginActivity instance

    public SendCodeCountDownTimer(LoginActivity activity) {
        super(60000, 1000); // 60 seconds countdown, 1 second interval
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        int seconds = (int) (millisUntilFinished / 1000);
        activity.sendCodeButton.setText("获取验证码(" + seconds + ")");
    }

    @Override
    public final void onFinish() {
        activity.sendCodeButton.setText(activity.getString(R.string.ap13));
        activity.sendCodeButton.setEnabled(true);
        activity.countDownTimer = null;
        activity.updateSendButton();
    }
}
