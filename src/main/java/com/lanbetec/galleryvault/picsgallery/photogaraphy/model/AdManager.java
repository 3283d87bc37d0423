package com.lanbetec.galleryvault.picsgallery.photogaraphy.model;

import android.content.Context;
import android.util.Log;

import b.d.b.g;
import b.d.b.j;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.SplashActivity;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.i;
import com.google.android.gms.ads.m;

public final class AdManager {
    public static final Companion Companion = new Companion(null);

    /**
     * The g-taking constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        /**
         * Reads the interstitial from SplashActivity.companion again at each step. It builds and
         * passes a new request only when a() returns false on both checks.
         */
        private void loadInterstitial() {
            i interstitialAd = SplashActivity.companion.getInterstitialAd();
            if (interstitialAd == null) {
                j.a();
            }
            if (!interstitialAd.a()) {
                i interstitialAd2 = SplashActivity.companion.getInterstitialAd();
                if (interstitialAd2 == null) {
                    j.a();
                }
                if (!interstitialAd2.a()) {
                    d_2 adRequest = new d_2.a_2().a();
                    interstitialAd = SplashActivity.companion.getInterstitialAd();
                    if (interstitialAd == null) {
                        j.a();
                    }
                    interstitialAd.a(adRequest);
                }
            }
        }

        /**
         * Calls b() only when a() returns true. Otherwise it falls through to loadInterstitial, so
         * a call that cannot show starts a load instead.
         */
        public void showInterstitial() {
            i interstitialAd = SplashActivity.companion.getInterstitialAd();
            if (interstitialAd == null) {
                j.a();
            }
            if (interstitialAd.a() && SplashActivity.companion.getInterstitialAd() != null) {
                i loadedAd = SplashActivity.companion.getInterstitialAd();
                if (loadedAd == null) {
                    j.a();
                }
                loadedAd.b();
                return;
            }
            loadInterstitial();
        }

        /**
         * Each call builds a new loader and sends one request. Loaded ads go to the shared
         * NativeAdLoadedListener. A failure is only logged with its code and is not retried.
         */
        public void loadNativeAd(Context context) {
            j.b(context, "context");
            c_2.a_2 builder = new c_2.a_2(context, "ca-app-pub-0000000000000000/0000000000");
            com.google.android.gms.ads.j.a(context, "ca-app-pub-0000000000000000~0000000000");
            builder.a(NativeAdLoadedListener.INSTANCE);
            m videoOptions = new m.a_2().a();
            com.google.android.gms.ads.formats.c_2 adOptions = new com.google.android.gms.ads.formats.c_2.a_2().a(videoOptions).a();
            builder.a(adOptions);
            // The no-argument callback is left empty, so only the error path has any effect.
            builder.a(new b_2() {
                @Override
                public void a() {
                }

                @Override
                public void a(int errorCode) {
                    Log.e("errorCode", "" + String.valueOf(errorCode));
                }
            }).a().a(new d_2.a_2().a());
        }
    }
}
