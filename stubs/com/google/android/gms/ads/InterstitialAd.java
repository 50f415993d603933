// Stand-in for Google Mobile Ads, which no registry here serves: it serves a blank ad and uses no network.
// loadAd makes it loaded; show() shows nothing but a log entry, uses the ad up and reports onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("Ads", "Blank interstitial shown for " + adUnitId);
        if (adListener != null) adListener.onAdClosed();
    }
}
