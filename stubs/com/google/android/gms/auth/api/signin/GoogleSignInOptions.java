package com.google.android.gms.auth.api.signin;

/**
 * Local stand-in for the Google sign-in options, not the real library.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
