// Stand-in for the Google Mobile Ads SDK, which can't be had here (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load fills at once; show() uses the ad up, and as nothing is shown, the ad is closed at once
 * (the listener's onAdClosed()).
 */
public final class InterstitialAd {

    /** Set by a test only: this many of the next loads get no ad, reported to the listener later. */
    public static int failNextLoads;

    private AdListener listener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (failNextLoads > 0) {
            failNextLoads--;
            loading = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                loading = false;
                if (listener != null) listener.onAdFailedToLoad(3);
            });
        } else {
            // Ready at once, with no onAdLoaded call, unlike the SDK's asynchronous load.
            loaded = true;
        }
    }

    /** Whether an ad is ready. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Whether a load is under way. */
    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Nothing appears and onAdOpened never fires, unlike the SDK.
        if (listener != null) listener.onAdClosed();
    }
}
