package com.google.android.gms.tasks;

/**
 * Local stand-in for the Google Play services task listener, not the real library.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
