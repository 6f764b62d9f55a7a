package com.google.android.gms.tasks;

/**
 * Local stand-in for the Google Play services task listener, not the real library.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
