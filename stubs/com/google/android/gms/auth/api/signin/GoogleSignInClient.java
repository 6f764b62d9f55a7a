package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Local stand-in for the Google sign-in client, not the real library.
 */
public final class GoogleSignInClient {

    private final String packageName;

    GoogleSignInClient(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The intent opens SignInActivity, which hands back a local account.
     */
    public Intent getSignInIntent() {
        return new Intent().setClassName(packageName, SignInActivity.class.getName());
    }

    public Task<Void> signOut() {
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }
}
