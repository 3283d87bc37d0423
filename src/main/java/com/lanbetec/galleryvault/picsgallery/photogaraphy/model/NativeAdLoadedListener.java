/*
 * Callback shared as INSTANCE that takes each loaded native ad and stores it in
 * BackAdsActivity.Companion. If that companion already holds an ad view, it fills that view with
 * the new ad at once. The only state involved lives in BackAdsActivity.Companion, so the last
 * loaded ad is always the one it holds.
 */
package com.lanbetec.galleryvault.picsgallery.photogaraphy.model;

import com.lanbetec.galleryvault.picsgallery.photogaraphy.Activities.BackAdsActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    /**
     * One instance serves every load; it keeps no fields of its own.
     */
    public static final NativeAdLoadedListener INSTANCE = new NativeAdLoadedListener();

    NativeAdLoadedListener() {
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // The previous ad has destroy() called before it is replaced by the new one.
        if (BackAdsActivity.Companion.getNativeAd() != null) {
            UnifiedNativeAd previousAd = BackAdsActivity.Companion.getNativeAd();
            if (previousAd == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            previousAd.destroy();
        }
        // The new ad is stored before populating, so the companion already holds it when
        // populateNativeAdView runs.
        BackAdsActivity.Companion.setNativeAd(unifiedNativeAd);
        UnifiedNativeAdView adView = BackAdsActivity.Companion.getAdView();
        // If no view is set yet, the ad is only stored.
        if (adView != null) {
            BackAdsActivity.Companion companion = BackAdsActivity.Companion;
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAd, "unifiedNativeAd");
            companion.populateNativeAdView(unifiedNativeAd, adView);
        }
    }
}
