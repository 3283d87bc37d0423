// Stand-in for Google Mobile Ads' MobileAds: initializing records the app id only.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "Ads stand-in initialized for " + applicationId + "; no ads are served");
    }
}
