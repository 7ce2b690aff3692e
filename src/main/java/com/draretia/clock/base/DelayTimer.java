/*
 * Once started, counts down and then calls its AdFragment's onDelayFinished; the interval only
 * paces ticks, which do nothing.
 */
package com.draretia.clock.base;

import android.os.CountDownTimer;

/**
 * Calls onDelayFinished once the whole delay has passed. Ticks are ignored.
 */
public final class DelayTimer extends CountDownTimer {

    final AdFragment owner;

    DelayTimer(AdFragment fragment, long milliseconds, long countDownInterval) {
        super(milliseconds, countDownInterval);
        this.owner = fragment;
    }

    @Override
    public void onFinish() {
        owner.onDelayFinished();
    }

    @Override
    public void onTick(long millisUntilFinished) {}
}
