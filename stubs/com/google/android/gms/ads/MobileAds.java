// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: initialization completes
// at once and nothing is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Empty here, while the SDK starts its initialization.
     */
    public static void initialize(Context context) {
    }
}
