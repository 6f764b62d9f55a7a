package com.google.android.gms.ads;

import android.content.Context;

/**
 * Local stand-in for the Google Mobile Ads banner size, not the real library.
 */
public final class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
