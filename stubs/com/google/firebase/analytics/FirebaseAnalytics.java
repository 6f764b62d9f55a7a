package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Local stand-in for Firebase Analytics, not the real library: it records and sends nothing.
 */
public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }
}
