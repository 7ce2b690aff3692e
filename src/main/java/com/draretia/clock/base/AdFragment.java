/*
 * Base for clock screens that carry an interstitial ad. Once the activity exists, it makes the
 * layout fullscreen, starts the delay timer and loads an ad; on view destroy it cancels the timer.
 * A settings request goes through showInterstitialOrSettings, which reads the last close time
 * saved in shared preferences. It then either shows a loaded ad or puts the settings fragment into
 * R.id.container through the child fragment manager. InterstitialListener, created for each ad,
 * calls back through the package-private getters to reload the ad, record the close time and open
 * settings. The screen is kept on from onResume until onPause.
 */
package com.draretia.clock.base;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.draretia.clock.R;
import com.draretia.clock.ui.AdSettingsFragment;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public abstract class AdFragment extends BaseFragment {

    /**
     * Subclasses reach it through getDelayTimer; this class starts it in onActivityCreated and
     * cancels it in onDestroyView.
     */
    private CountDownTimer delayTimer = new DelayTimer(this, 2500, 1000);
    private InterstitialAd interstitialAd;
    private long lastInterstitialTime;
    private boolean canShowInterstitial = true;
    /**
     * Built once and reused for the first load and for every reload the listener makes.
     */
    private final AdRequest adRequest = new AdRequest.Builder().build();
    private boolean settingsVisible;

    public static final Companion Companion = new Companion();

    /**
     * Called from onActivityCreated, so each time the activity is created there is a new ad
     * object; requireActivity throws if the fragment is not attached.
     */
    private final void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(requireActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new InterstitialListener(this));
    }

    InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    AdRequest getAdRequest() {
        return adRequest;
    }

    boolean getCanShowInterstitial() {
        return canShowInterstitial;
    }

    void setCanShowInterstitial(boolean canShowInterstitial) {
        this.canShowInterstitial = canShowInterstitial;
    }

    protected final boolean isSettingsVisible() {
        return settingsVisible;
    }

    protected final void setSettingsVisible(boolean settingsVisible) {
        this.settingsVisible = settingsVisible;
    }

    private HashMap viewCache;

    @Override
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

    protected final CountDownTimer getDelayTimer() {
        return delayTimer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayoutFullscreen();
        delayTimer.start();
        loadInterstitialAd();
    }

    @Override
    public void onDestroyView() {
        delayTimer.cancel();
        setLayoutFullscreen();
        super.onDestroyView();
        clearViewCache();
    }

    private static long TIME_INTERVAL_BETWEEN_ADS = 60000L;

    // Shows the interstitial when the interval has passed and it is ready, otherwise opens the settings.
    protected final void showInterstitialOrSettings() {
        // The stored value comes from onAdClosed and uses the same boot-relative clock. Example:
        // closed at 100000 and now 130000 gives 30000 <= 60000, so settings open without an ad; at
        // 170000 the difference is 70000 and a loaded ad is shown. With nothing stored, the
        // default 0 makes the difference the whole uptime. After a reboot the stored value can
        // exceed now, and the negative difference also counts as inside the interval.
        long now = SystemClock.elapsedRealtime();
        if (getPrefs() != null) lastInterstitialTime = getPrefs().getLong("LAST_TIME_SHOW_INTER", 0L);
        long difference = now - lastInterstitialTime;
        if (difference <= TIME_INTERVAL_BETWEEN_ADS){
            showSettingsFragment();
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            showSettingsFragment();
        }
    }

    protected abstract void onDelayFinished();

    /**
     * Replaces the contents of R.id.container in this fragment's own layout and records the change
     * on the child back stack, which MainActivity.onBackPressed checks.
     */
    final void showSettingsFragment(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, AdSettingsFragment.Companion.create(), "SettingsFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onPause() {
        // The keep-screen-on flag is cleared before the fragment pauses and set again after it
        // resumes.
        allowScreenOff();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        keepScreenOn();
    }

    public static final class Companion {
        private Companion() {}
    }
}
