/*
 * Wraps Android's CountDownTimer, forwards its ticks and finish to an optional listener, and
 * records whether the countdown ran to completion. A listener set after start only hears the
 * callbacks that come after it is set.
 */
package com.seldenix.ssp.ad.countdown;

import android.os.CountDownTimer;

import com.seldenix.ssp.ad.utils.LogX;

import java.util.concurrent.atomic.AtomicBoolean;

public class PpCountDownTimer extends CountDownTimer {
    /**
     * Starts false and becomes true only in onFinish, so a timer that was cancelled or never
     * started reads as not finished.
     */
    private volatile AtomicBoolean finished = new AtomicBoolean(false);

    private CountDownListener listener;

    public PpCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogX.d("PPAdsCountDownTimer", "ppads count down timer, millisUntilFinished: " + millisUntilFinished);
        if (null != listener) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        // The flag is set before the listener runs, so the listener already sees isFinished() as
        // true.
        finished.set(true);
        if (null != listener) {
            listener.onFinish();
        }
    }

    public boolean isFinished() {
        // The field is initialised at declaration, so the null branch returns false only if it has
        // somehow been cleared.
        return finished == null ? false:finished.get();
    }
}
