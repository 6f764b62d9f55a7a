package com.google.android.gms.ads;

/**
 * Local stand-in for the Google Mobile Ads error, not the real library.
 */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
