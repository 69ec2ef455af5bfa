/*
 * Extends CountDownTimer. On each tick it writes the whole seconds left into the given TextView,
 * and when the time runs out onFinish calls the listener if one is set.
 */
package cn.dramerix.dkl.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the whole seconds left on the skip button and tells the listener when the time is up.
 */
public class SkipCountDownTimer extends CountDownTimer {
    private final TextView skipView;
    private CountDownListener countDownListener;

    public SkipCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView skipView) {
        super(millisInFuture, countDownInterval);
        this.skipView = skipView;
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down: with 2999 ms left the text reads 2.
        skipView.setText("跳过 " + millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {
        // Without a listener the countdown just ends and nothing else happens.
        if (countDownListener != null) {
            countDownListener.onSplashFinished();
        }
    }

    public interface CountDownListener {
        void onSplashFinished();
    }
}
