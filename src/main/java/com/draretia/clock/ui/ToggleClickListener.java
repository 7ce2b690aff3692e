/*
 * Click handler for the clock container: it hides the settings icon when the fragment reports it
 * shown and shows it otherwise.
 */
package com.draretia.clock.ui;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

    final AnalogClockFragment owner;

    ToggleClickListener(AnalogClockFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (owner.isSettingsIconVisible()){
            owner.onDelayFinished();
        } else {
            owner.showSettingsIcon();
        }
    }
}
