// Stand-in for the Google Mobile Ads SDK, which can't be had here (see README).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Keeps only the app id that the ads were started with.
 */
public final class MobileAds {

    private static String applicationId;

    private MobileAds() {}

    public static void initialize(Context context, String applicationId) {
        // Only stores the id; the SDK also starts its services.
        MobileAds.applicationId = applicationId;
    }

    /** The app id given to initialize, or null before it; for tests. */
    public static String getApplicationId() {
        return applicationId;
    }
}
