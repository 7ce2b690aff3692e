/*
 * Builds the settings screen from the settings XML and relabels the date format list, so each
 * choice reads as today's date in its pattern while the stored values stay the patterns. The root
 * view is made opaque black and clickable, and Companion.create() hands out new instances.
 */
package com.draretia.clock.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.draretia.clock.R;
import com.draretia.clock.util.TimeFormatKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Date;

/**
 * Settings shown over the clock, in its container. The clock beneath stays resumed, so each change
 * shows on it at once.
 */
public final class AdSettingsFragment extends PreferenceFragmentCompat {

    public static final Companion Companion = new Companion();

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
        // Each date format is listed as today's date in that pattern.
        ListPreference dateFormat = findPreference(getString(R.string.date_format));
        // Values and labels pair by index, so the labels array is made the same length as the
        // patterns.
        CharSequence[] patterns = dateFormat.getEntryValues();
        CharSequence[] entries = new CharSequence[patterns.length];
        Date today = TimeFormatKt.now();
        for (int i = 0; i < patterns.length; i++) {
            // The $default bridge with mask 4 leaves the third argument, the locale, at its
            // default, the device locale; a pattern that formatTime rejects yields a null label.
            entries[i] = TimeFormatKt.formatTime$default(today, patterns[i].toString(), null, 4, null);
        }
        dateFormat.setEntries(entries);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opaque and clickable, so the clock beneath neither shows through nor takes the taps.
        view.setBackgroundColor(Color.BLACK);
        view.setClickable(true);
    }

    public static final class Companion {
        private Companion() {}

        public final AdSettingsFragment create(){
            return new AdSettingsFragment();
        }
    }
}
