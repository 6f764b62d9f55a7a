package com.google.android.gms.ads.initialization;

/**
 * Local stand-in for the Google Mobile Ads initialization status, not the real library.
 */
public final class InitializationStatus {
}
