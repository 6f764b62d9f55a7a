package com.google.android.gms.auth.api.signin;

/**
 * Local stand-in for a Google account, not the real library: an account that exists only on this
 * device during this run.
 */
public final class GoogleSignInAccount {

    GoogleSignInAccount() {
    }
}
