/* Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here): only the
 * members that the app calls, with plain behaviour so that the app's own ad logic runs. */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner's size in dp. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The stand-in's anchored adaptive banner: the given width, the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER.height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
