package com.google.android.gms.ads;

/**
 * Local stand-in for the Google Mobile Ads load error, not the real library.
 */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
