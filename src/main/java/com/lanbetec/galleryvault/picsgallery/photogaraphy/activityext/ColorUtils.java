package com.lanbetec.galleryvault.picsgallery.photogaraphy.activityext;

import android.graphics.Color;

/**
 * Color helpers used when applying the stored theme colors.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * Returns the color with its alpha scaled by factor, e.g. 0.5 halves the opacity; the red,
     * green and blue parts are kept.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
