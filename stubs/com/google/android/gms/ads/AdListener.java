// Stand-in for the Google Mobile Ads SDK, which can't be had here (see README).
package com.google.android.gms.ads;

/**
 * The ad callbacks, empty, under the names that the app overrides. onAdClosed() is called when
 * an interstitial is closed.
 */
public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
