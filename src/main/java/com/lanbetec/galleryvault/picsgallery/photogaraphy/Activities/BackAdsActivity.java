package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the native ad NativeAdLoadedListener hands over (through Companion), one at a time, and
 * fills an ad view with it.
 */
public final class BackAdsActivity extends Activity {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static UnifiedNativeAd nativeAd;
    private static UnifiedNativeAdView adView;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final UnifiedNativeAd getNativeAd() {
            return nativeAd;
        }

        public final void setNativeAd(UnifiedNativeAd ad) {
            nativeAd = ad;
        }

        public final UnifiedNativeAdView getAdView() {
            return adView;
        }

        /**
         * Fills the asset views the ad view holds with the ad's texts and icon, then hands the ad
         * to the view. Asset views that are not set are skipped.
         */
        public final void populateNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView view) {
            Intrinsics.checkParameterIsNotNull(ad, "unifiedNativeAd");
            Intrinsics.checkParameterIsNotNull(view, "adView");
            if (view.getHeadlineView() instanceof TextView) {
                ((TextView) view.getHeadlineView()).setText(ad.getHeadline());
            }
            if (view.getBodyView() instanceof TextView) {
                ((TextView) view.getBodyView()).setText(ad.getBody());
            }
            if (view.getCallToActionView() instanceof Button) {
                ((Button) view.getCallToActionView()).setText(ad.getCallToAction());
            }
            NativeAd.Image icon = ad.getIcon();
            if (view.getIconView() instanceof ImageView && icon != null) {
                ((ImageView) view.getIconView()).setImageDrawable(icon.getDrawable());
            }
            view.setNativeAd(ad);
        }
    }
}
