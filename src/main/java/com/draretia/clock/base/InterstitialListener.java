/*
 * Ad event handler tied to one AdFragment. On close it stores the time under the key that
 * showInterstitialOrSettings reads, starts a load if the ad is neither loading nor loaded, and
 * opens settings. On a failed load it retries once, then clears canShowInterstitial so later
 * failures on that fragment do not retry.
 */
package com.draretia.clock.base;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialListener extends AdListener {

    final AdFragment owner;

    InterstitialListener(AdFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onAdClicked() {}

    // Stores the current time, reloads the ad when needed and opens the settings.
    @Override
    public void onAdClosed() {
        SharedPreferences prefs = owner.getPrefs();
        if (prefs != null){
            prefs.edit().putLong("LAST_TIME_SHOW_INTER", SystemClock.elapsedRealtime()).apply();
        }
        InterstitialAd ad;
        if ((ad = owner.getInterstitialAd()) != null && !ad.isLoading() && !ad.isLoaded()){
            ad.loadAd(owner.getAdRequest());
        }
        owner.showSettingsFragment();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (owner.getCanShowInterstitial()){
            InterstitialAd ad;
            if ((ad = owner.getInterstitialAd()) != null){
                ad.loadAd(owner.getAdRequest());
            }
            owner.setCanShowInterstitial(false);
        }
    }

    @Override
    public void onAdLeftApplication() {}

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdOpened() {}
}
