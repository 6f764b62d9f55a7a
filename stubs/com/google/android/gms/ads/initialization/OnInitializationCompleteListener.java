package com.google.android.gms.ads.initialization;

/**
 * Local stand-in for the Google Mobile Ads initialization listener, not the real library.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
