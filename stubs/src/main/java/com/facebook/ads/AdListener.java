// Stand-in for Facebook Audience Network (pre-6.0 API), an ad service that never fills:
// the callbacks shared by every ad's listener. Only onError is ever called.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
