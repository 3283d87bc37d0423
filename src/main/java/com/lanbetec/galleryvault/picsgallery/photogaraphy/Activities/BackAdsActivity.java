package com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Screen that shows the native ad NativeAdLoadedListener hands over (through Companion). It keeps
 * one ad at a time; while the screen is open its ad view is in Companion.adView, so a newly
 * loaded ad is shown at once. The views are built in code.
 */
public final class BackAdsActivity extends Activity {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static UnifiedNativeAd nativeAd;
    private static UnifiedNativeAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnifiedNativeAdView view = new UnifiedNativeAdView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(this);
        TextView headline = new TextView(this);
        TextView body = new TextView(this);
        Button callToAction = new Button(this);
        content.addView(icon);
        content.addView(headline);
        content.addView(body);
        content.addView(callToAction);
        view.addView(content);
        view.setIconView(icon);
        view.setHeadlineView(headline);
        view.setBodyView(body);
        view.setCallToActionView(callToAction);
        setContentView(view);
        Companion.setAdView(view);
        // An ad that arrived before the screen opened is shown now.
        if (Companion.getNativeAd() != null) {
            Companion.populateNativeAdView(Companion.getNativeAd(), view);
        }
    }

    @Override
    protected void onDestroy() {
        // The view goes with the screen; the ad stays for the next time.
        Companion.setAdView(null);
        super.onDestroy();
    }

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

        public final void setAdView(UnifiedNativeAdView view) {
            adView = view;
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
