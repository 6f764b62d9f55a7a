package com.google.android.gms.ads;

/**
 * Local stand-in for the Google Mobile Ads full screen callback, not the real library.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
