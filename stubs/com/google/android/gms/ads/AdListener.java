// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the ad events the app handles.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
