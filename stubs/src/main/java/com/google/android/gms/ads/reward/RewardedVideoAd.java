// Stand-in for the Google Mobile Ads SDK (legacy API), an ad service that never fills:
// the rewarded video ad, obtained from MobileAds.getRewardedVideoAdInstance(Context).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();
}
