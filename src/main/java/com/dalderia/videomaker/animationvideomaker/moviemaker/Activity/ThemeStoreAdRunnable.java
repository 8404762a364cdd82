/*
 * Dismisses the shared loader dialog if one exists and shows the app-wide interstitial. It then
 * attaches a ThemeStoreAdListener, so closing the ad opens the theme store from the given
 * MulityimageActivity.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;

class ThemeStoreAdRunnable implements Runnable {
    final MulityimageActivity activity;

    ThemeStoreAdRunnable(MulityimageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (Utils.dialogLoader != null) {
            Utils.dialogLoader.dismiss();
        }
        MyApplication.googleInterstitialAd.show();
        MyApplication.googleInterstitialAd.setAdListener(new ThemeStoreAdListener(this));
    }
}
