/*
 * When the interstitial shown by ThemeStoreAdRunnable is closed, asks for another full-screen ad
 * and opens ThemeStoreActivity from the MulityimageActivity for a result, with request code 100.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.content.Intent;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.google.android.gms.ads.AdListener;

class ThemeStoreAdListener extends AdListener {
    final ThemeStoreAdRunnable runnable;

    ThemeStoreAdListener(ThemeStoreAdRunnable runnable) {
        this.runnable = runnable;
    }

    public void onAdClosed() {
        super.onAdClosed();
        Ads.showFullScreenAd(this.runnable.activity, false);
        this.runnable.activity.startActivityForResult(new Intent(this.runnable.activity, ThemeStoreActivity.class), 100);
    }
}
