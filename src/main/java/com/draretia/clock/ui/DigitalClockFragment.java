package com.draretia.clock.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextClock;

import com.draretia.clock.R;
import com.draretia.clock.ViewIds;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Digital clock screen: the analog screen's date, colours and settings icon, with the time as text
 * in place of the ClockView.
 */
public final class DigitalClockFragment extends AnalogClockFragment {

    public static final Companion Companion = new Companion();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digital_clock;
    }

    // The time takes clock_color as the date does, and keeps its own colour while none is stored.
    private void applyTimeColor(){
        SharedPreferences prefs = getPrefs();
        TextClock timeClock = (TextClock) getCachedView(ViewIds.text_clock_time);
        if (prefs != null && prefs.contains(getString(R.string.clock_color)) && timeClock != null) {
            timeClock.setTextColor(prefs.getInt(getString(R.string.clock_color), -1));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyTimeColor();
    }

    @Override
    protected void onPreferenceChanged(@NotNull String key) {
        super.onPreferenceChanged(key);
        if (Intrinsics.areEqual(key, getString(R.string.clock_color))) {
            applyTimeColor();
        }
    }

    public static final class Companion {
        private Companion() {}

        public final DigitalClockFragment create(){
            return new DigitalClockFragment();
        }
    }
}
