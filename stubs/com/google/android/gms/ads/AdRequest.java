package com.google.android.gms.ads;

/**
 * Local stand-in for the Google Mobile Ads request, not the real library.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
