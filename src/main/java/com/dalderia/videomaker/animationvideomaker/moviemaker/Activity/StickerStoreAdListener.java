/*
 * When the interstitial shown by StickerStoreAdRunnable is closed, asks for another full-screen ad
 * and opens StickerStoreActivity from the MulityimageActivity for a result, with request code 444.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.content.Intent;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.google.android.gms.ads.AdListener;

class StickerStoreAdListener extends AdListener {
    final StickerStoreAdRunnable runnable;

    StickerStoreAdListener(StickerStoreAdRunnable stickerStoreAdRunnable) {
        this.runnable = stickerStoreAdRunnable;
    }

    public void onAdClosed() {
        super.onAdClosed();
        Ads.showFullScreenAd(this.runnable.activity, false);
        this.runnable.activity.startActivityForResult(new Intent(this.runnable.activity, StickerStoreActivity.class), 444);
    }
}
