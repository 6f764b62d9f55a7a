package com.google.android.gms.ads;

import java.util.List;

/**
 * Local stand-in for the Google Mobile Ads request configuration, not the real library.
 */
public final class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
