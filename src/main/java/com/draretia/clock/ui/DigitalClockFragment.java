/*
 * Runs all of AnalogClockFragment's behaviour against another layout, since it overrides only
 * getLayoutId; Companion.create() returns a new instance.
 */
package com.draretia.clock.ui;

import com.draretia.clock.R;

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

    public static final class Companion {
        private Companion() {}

        public final DigitalClockFragment create(){
            return new DigitalClockFragment();
        }
    }
}
