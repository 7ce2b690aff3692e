// Stand-in for the Google Mobile Ads SDK, which can't be had here (see README).
package com.google.android.gms.ads;

/**
 * An ad request with nothing in it.
 */
public final class AdRequest {

    private AdRequest() {}

    public static final class Builder {
        /**
         * Only build() here, unlike the SDK's Builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
