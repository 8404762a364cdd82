// Stand-in for Facebook Audience Network (pre-6.0 API), an ad service that never fills:
// the callbacks of an interstitial ad. Only onError is ever called.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
