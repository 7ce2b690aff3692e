/*
 * Passes each shared-preference change to the owning fragment's onPreferenceChanged as the key
 * alone; the preferences object it receives is not used.
 */
package com.draretia.clock.base;

import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final BaseFragment owner;

    PrefsListener(BaseFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(@Nullable SharedPreferences sharedPreferences, @NotNull String key) {
        owner.onPreferenceChanged(key);
    }
}
