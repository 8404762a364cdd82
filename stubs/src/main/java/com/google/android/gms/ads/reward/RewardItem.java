// Stand-in for the Google Mobile Ads SDK (legacy API), an ad service that never fills:
// the reward handed to onRewarded. No reward is ever given, and callers read nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
