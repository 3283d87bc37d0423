// Stand-in for Google Mobile Ads' NativeAd (formats): the base of the native ad types. No ad is
// ever loaded here, so no instance exists at run time.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
