// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): no ads are served here,
// so of these callbacks only onAdFailedToLoad is ever called, by InterstitialAd and AdLoader.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
