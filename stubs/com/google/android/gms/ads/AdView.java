package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Local stand-in for the Google Mobile Ads banner view, not the real library: it never loads an ad,
 * so it stays empty and takes no room in its container.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
