/*
 * Analog clock screen that applies the stored clock colour, background colour, date format and
 * date visibility once the activity exists, then again whenever the matching key changes. Taps on
 * the container switch the settings icon on and off. Showing it brings back the system bars and
 * starts the delay timer; onDelayFinished hides the icon and the bars again. A debounced tap on
 * the icon goes to showInterstitialOrSettings in AdFragment, and AdFragment's settingsVisible flag
 * records which of the two states the screen is in.
 */
package com.draretia.clock.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draretia.clock.R;
import com.draretia.clock.ViewIds;
import com.draretia.clock.base.AdFragment;
import com.draretia.clock.util.ViewClickKt;
import com.draretia.clock.widgets.ClockView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public class AnalogClockFragment extends AdFragment {

    /**
     * Because this class overrides getCachedView and clearViewCache, every lookup, including those
     * made by BaseFragment and AdFragment, uses this map rather than theirs.
     */
    private HashMap viewCache;
    public static final Companion Companion = new Companion();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_analog_clock;
    }

    private void applyAppearance(){
        applyClockColor();
        applyBackgroundColor();
        applyDateFormat();
        // show_date is applied as on a change of its key.
        onPreferenceChanged(getString(R.string.show_date));
    }

    private void applyBackgroundColor(){
        SharedPreferences prefs = getPrefs();
        // The background is left as it is while no colour is stored. A stored -1 is opaque white
        // as ARGB, and is applied like any other colour.
        int color = prefs != null ? prefs.getInt(getString(R.string.background_clock_color), -1) : -1;
        if (prefs != null && prefs.contains(getString(R.string.background_clock_color))) {
            ConstraintLayout container = (ConstraintLayout) getCachedView(ViewIds.container);
            if (container != null){
                container.setBackgroundColor(color);
            }
        }
    }

    private void applyClockColor(){
        SharedPreferences prefs = getPrefs();
        int color = prefs != null ? prefs.getInt(getString(R.string.clock_color), -1) : -1;
        // Same rule. One color is applied to both the clock face and the date text.
        if (prefs != null && prefs.contains(getString(R.string.clock_color))) {
            ClockView clockView = (ClockView) getCachedView(ViewIds.clock_view);
            if (clockView != null) {
                clockView.setClockColor(color);
            }
            TextClock dateClock;
            if ((dateClock = (TextClock) getCachedView(ViewIds.text_clock_date)) != null){
                dateClock.setTextColor(color);
            }
            // The digital layout's time, where the layout has one.
            TextClock timeClock;
            if ((timeClock = (TextClock) getCachedView(ViewIds.text_clock_time)) != null){
                timeClock.setTextColor(color);
            }
        }
    }

    private void applyDateFormat(){
        TextClock dateClock;
        if ((dateClock = (TextClock) getCachedView(ViewIds.text_clock_date)) != null) {
            SharedPreferences prefs = getPrefs();
            // The 12-hour and 24-hour formats get the same pattern, so the date text does not
            // depend on the system time format. With no stored pattern, format_MM_dd_yyyy_slash is
            // used; with no prefs, null is passed.
            dateClock.setFormat12Hour(
                    prefs != null ? prefs.getString(getString(R.string.date_format), getString(R.string.format_MM_dd_yyyy_slash)) : null);
        }
        TextClock dateClock24;
        if ((dateClock24 = (TextClock) getCachedView(ViewIds.text_clock_date)) != null) {
            SharedPreferences prefs = getPrefs();
            dateClock24.setFormat24Hour(
                    prefs != null ? prefs.getString(getString(R.string.date_format), getString(R.string.format_MM_dd_yyyy_slash)) : null);
        }
    }

    @Override
    protected void onPreferenceChanged(@NotNull String key) {
        // Keys are matched against resource strings; any other key returns without doing anything.
        if (Intrinsics.areEqual(key, getString(R.string.show_date))) {
            TextClock dateClock = (TextClock) this.getCachedView(ViewIds.text_clock_date);
            SharedPreferences prefs = getPrefs();
            // Hidden only when the stored value is false; an unset key or missing prefs leaves the
            // date visible.
            boolean hidden = prefs != null && !prefs.getBoolean(key, true);
            dateClock.setVisibility(hidden ? View.GONE : View.VISIBLE);
        } else if (Intrinsics.areEqual(key, getString(R.string.clock_color))) {
            applyClockColor();
        } else if (Intrinsics.areEqual(key, getString(R.string.background_clock_color))) {
            applyBackgroundColor();
        } else {
            if (!Intrinsics.areEqual(key, getString(R.string.date_format))) {
                return;
            }

            applyDateFormat();
        }
    }

    @Override
    protected void onDelayFinished() {
        ImageView settingsIcon;
        if ((settingsIcon = (ImageView) this.getCachedView(ViewIds.image_setting)) != null) {
            settingsIcon.setVisibility(View.GONE);
        }
        this.hideSystemBars();
        this.setSettingsVisible(false);
    }

    /**
     * setLayoutFullscreen brings back the bars that onDelayFinished hid, and the delay timer is
     * started again from here.
     */
    protected void showSettingsIcon(){
        ImageView settingsIcon;
        if ((settingsIcon = (ImageView) this.getCachedView(ViewIds.image_setting)) != null) {
            settingsIcon.setVisibility(View.VISIBLE);
        }
        this.setLayoutFullscreen();
        this.getDelayTimer().start();
        this.setSettingsVisible(true);
    }

    /**
     * Package-private bridge so ToggleClickListener, in this package, can read AdFragment's
     * protected flag.
     */
    boolean isSettingsIconVisible(){
        return this.isSettingsVisible();
    }

    /**
     * Package-private bridge so SettingsLambda can reach the protected method in AdFragment, which
     * sits in another package.
     */
    void triggerSettingsIcon(){
        this.showInterstitialOrSettings();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listeners are attached after the view exists, so getCachedView can find the container
        // and the icon; a missing id just skips its listener.
        super.onActivityCreated(savedInstanceState);
        ConstraintLayout container;
        if ((container = (ConstraintLayout) this.getCachedView(ViewIds.container)) != null) {
            container.setOnClickListener(new ToggleClickListener(this));
        }
        AppCompatImageView settingsIcon;
        if ((settingsIcon = (AppCompatImageView) this.getCachedView(ViewIds.image_setting)) != null) {
            ViewClickKt.setDebouncedClickListener(settingsIcon, new SettingsLambda(this));
        }
        // Runs after BaseFragment.onViewCreated has fetched prefs, so stored values are read here
        // rather than the null fallbacks.
        applyAppearance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        if (viewCache == null) {
            return;
        }
        viewCache.clear();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Takes no arguments; everything it shows comes from shared preferences.
         */
        public final AnalogClockFragment create(){
            return new AnalogClockFragment();
        }
    }
}
