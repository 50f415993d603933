// Stand-in for Google Mobile Ads, which no registry here serves: it serves a blank ad and uses no network.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
