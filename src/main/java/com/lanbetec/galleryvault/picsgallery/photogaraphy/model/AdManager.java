/*
 * Runs the app's ads from one Companion object. Interstitial work goes through the InterstitialAd
 * held by SplashActivity.companion, and native ads are requested through an AdLoader whose result
 * goes to NativeAdLoadedListener. showInterstitial shows a loaded interstitial, and otherwise
 * hands off to loadInterstitial to start a new request. No state is kept here: the interstitial
 * lives in SplashActivity.companion, so it must be set before either interstitial method runs,
 * because a null there throws.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.model;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;

public final class AdManager {
    /**
     * Single shared instance; loadNativeAd is an instance method, so callers reach it through this
     * field.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The DefaultConstructorMarker-taking constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reads the interstitial from SplashActivity.companion again at each step. It builds and
         * passes a new request only when isLoaded() returns false on both checks.
         */
        private static void loadInterstitial() {
            // throwNpe throws a NullPointerException when SplashActivity has no interstitial set;
            // the same guard comes before each later use.
            InterstitialAd interstitialAd = SplashActivity.companion.getInterstitialAd();
            if (interstitialAd == null) {
                Intrinsics.throwNpe();
            }
            if (!interstitialAd.isLoaded()) {
                InterstitialAd interstitialAd2 = SplashActivity.companion.getInterstitialAd();
                if (interstitialAd2 == null) {
                    Intrinsics.throwNpe();
                }
                if (!interstitialAd2.isLoaded()) {
                    // A default request with no extra targeting or options.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd = SplashActivity.companion.getInterstitialAd();
                    if (interstitialAd == null) {
                        Intrinsics.throwNpe();
                    }
                    interstitialAd.loadAd(adRequest);
                }
            }
        }

        /**
         * Calls show() only when isLoaded() returns true. Otherwise it falls through to loadInterstitial, so
         * a call that cannot show starts a load instead.
         * Static, so that Kotlin's AdManager.Companion.showInterstitial() (which names the nested
         * class) finds it.
         */
        public static void showInterstitial() {
            InterstitialAd interstitialAd = SplashActivity.companion.getInterstitialAd();
            if (interstitialAd == null) {
                Intrinsics.throwNpe();
            }
            // Example: on a call made before any ad has finished loading, isLoaded() is false, so
            // control skips show() and goes to loadInterstitial; a later call made after the load
            // completes shows the ad and returns.
            if (interstitialAd.isLoaded() && SplashActivity.companion.getInterstitialAd() != null) {
                InterstitialAd loadedAd = SplashActivity.companion.getInterstitialAd();
                if (loadedAd == null) {
                    Intrinsics.throwNpe();
                }
                loadedAd.show();
                return;
            }
            loadInterstitial();
        }

        public void loadNativeAd(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The builder takes the ad unit id, and MobileAds.initialize runs with the app id
            // before loadAd is issued at the end of the chain.
            AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
            com.google.android.gms.ads.MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
            // Each loaded ad goes to the shared NativeAdLoadedListener, which stores it in
            // BackAdsActivity.Companion.
            builder.forUnifiedNativeAd(NativeAdLoadedListener.INSTANCE);
            VideoOptions videoOptions = new VideoOptions.Builder().build();
            // Default video options, wrapped into the native ad options that the builder uses.
            com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            // Success is handled by NativeAdLoadedListener, so onAdLoaded is left empty.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Logs the error code under the tag errorCode; no retry is made.
                    Log.e("errorCode", "" + String.valueOf(errorCode));
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }
}
