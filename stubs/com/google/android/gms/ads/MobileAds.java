package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Local stand-in for the Google Mobile Ads service, not the real library: nothing is contacted.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Reports at once that initialization is complete.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /**
     * The configuration has no effect, as no ad is ever requested.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
