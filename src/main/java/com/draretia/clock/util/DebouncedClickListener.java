/*
 * Runs its action at most once per 1000 ms of elapsed real time; clicks in between are dropped and
 * do not reset the window. Example: clicks 0, 400 and 1200 ms after a run trigger the action at 0
 * and at 1200.
 */
package com.draretia.clock.util;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DebouncedClickListener implements View.OnClickListener {

    final Function0<Unit> action;

    DebouncedClickListener(Function0<Unit> action) {
        this.action = action;
    }

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        action.invoke();
    }
}
