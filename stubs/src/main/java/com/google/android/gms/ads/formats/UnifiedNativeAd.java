// Stand-in for the Google Mobile Ads SDK (legacy API), an ad service that never fills:
// the native ad type and its loaded-callback. No instance is ever made, since nothing fills.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
