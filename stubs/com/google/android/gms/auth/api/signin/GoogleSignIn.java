package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Local stand-in for the Google sign-in service, not the real library: signing in gives a local
 * account kept for this run only, and nothing is contacted.
 */
public final class GoogleSignIn {

    /**
     * The status code of a sign-in that was cancelled.
     */
    static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getPackageName());
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    /**
     * A result that carries extras or data signs in a local account; an empty one, as from a
     * cancelled sign-in, fails with an ApiException.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || (data.getExtras() == null && data.getData() == null)) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        account = new GoogleSignInAccount();
        return Tasks.forResult(account);
    }
}
