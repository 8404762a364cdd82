// Stand-in for the Google Mobile Ads SDK (legacy API), an ad service that never fills:
// the callbacks an ad reports to. Every method is empty; subclasses override the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
