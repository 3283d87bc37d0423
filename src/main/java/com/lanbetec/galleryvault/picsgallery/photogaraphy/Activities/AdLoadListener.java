/*
 * Keeps the splash interstitial refilled: each close of the ad requests a new one on the same
 * static object held by SplashActivity, while a finished load is ignored. A close before
 * SplashActivity has created that ad throws instead.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import kotlin.jvm.internal.Intrinsics;

/** Listener of the splash interstitial; onAdClosed() requests a new ad. */
public final class AdLoadListener extends AdListener {

    AdLoadListener() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        InterstitialAd interstitialAd = SplashActivity.companion.getInterstitialAd();
        if (interstitialAd == null) {
            Intrinsics.throwNpe();
        }

        interstitialAd.loadAd((new AdRequest.Builder()).build());
    }
}
