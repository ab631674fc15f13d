/*
 * Shows a non-cancelable "welcome back" dialog that counts down three seconds and then triggers an
 * automatic login. When the countdown ends, login() picks the Tap or the account callback from
 * LoginImpl's auto-tap flag. Pressing the OK button first stops the countdown, dismisses the
 * dialog and clears the auto-login flag, then asks the listener to switch accounts. The listener
 * and the timer are the only state shared between the click path and the timer path.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.LogUtils;

public class AutoLoginDialog extends TipsCommonDialog {

    private CountDownTimer countDownTimer;
    private OnAutoLoginListener onAutoLoginListener;

    public void setOnAutoLoginListener(OnAutoLoginListener onAutoLoginListener) {
        this.onAutoLoginListener = onAutoLoginListener;
    }

    public AutoLoginDialog(Activity context, String msg) {
        super(context, msg,"提示");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The constructor overwrites tvMsg after the parent has set it up, so the welcome line
        // replaces the msg argument on screen.
        tvTitle.setVisibility(View.GONE);

        String userName = HistoryAccountImpl.getInstance().getFirstUserName();
        // In auto-tap mode a fixed label is shown instead of the first stored history user name.
        String userNameStr = LoginImpl.getInstance().isAutoTap() ? "tap用户":userName;
        tvMsg.setText("\n欢迎回来："+ userNameStr + "\n");
        tvMsg.setGravity(Gravity.CENTER);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is never null here because the constructor already ran setTimer().
                // Cancelling it keeps onFinish from logging in after the user has chosen to
                // switch.
                countDownTimer.cancel();
                dismiss();

                //自动登录失败 ,记录状态
                LoginImpl.getInstance().setIsAutoLogin(false);

                if (onAutoLoginListener != null) {
                    onAutoLoginListener.onChangeLogin();
                }
            }
        });
        // The countdown starts inside the constructor, while the listener is only set afterwards.
        // The listener must be attached within three seconds, or login() finds it null and does
        // nothing.
        setTimer();
    }

    private void setTimer() {
        LogUtils.i("设置倒计时");
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A tick with 2999 ms left gives round(2.999) - 1 = 2, so the button reads 2s.
                    tvOk.setText("切换账号(" +  (Math.round((double) (millisUntilFinished) / 1000) -1) + "s)");
                }

                @Override
                public void onFinish() {
                    login();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * This only notifies the listener and does not dismiss the dialog.
     */
    private void login() {
        if (LoginImpl.getInstance().isAutoTap()) {
            if (onAutoLoginListener != null) {
                onAutoLoginListener.onTapLogin();
            }
        } else {
            if (onAutoLoginListener != null) {
                onAutoLoginListener.onXmLogin();
            }
        }
    }

    public interface OnAutoLoginListener {
        public void onChangeLogin();
        public void onTapLogin();
        public void onXmLogin();
    }
}
