package com.dalderia.videomaker.animationvideomaker.moviemaker.Extra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.BuildConfig;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

/**
 * The app's ad helper: loads and shows the interstitial (MyApplication.googleInterstitialAd),
 * the rewarded video (MyApplication.mRewardedVideoAd), banners and cached native ads, plus the
 * small network and animation helpers the screens share.
 */
public class Ads {

    /** Loaded native ads, oldest first, at most MAX_NATIVE_ADS; rendered in turn. */
    private static final ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private static final int MAX_NATIVE_ADS = 5;
    private static int nextNativeAd = 0;

    /**
     * True when any network is active (Utils.isNetworkConnected).
     */
    public static boolean isOnline(Context context) {
        return Utils.isNetworkConnected(context);
    }

    /**
     * show == false: creates and loads the interstitial into MyApplication.googleInterstitialAd
     * (a loaded one is kept); the return value is then false.
     * show == true: shows the interstitial and returns true when one is loaded, else returns
     * false. After true the caller sets its AdListener and goes on in onAdClosed.
     */
    public static boolean showFullScreenAd(Context context, boolean show) {
        InterstitialAd ad = MyApplication.googleInterstitialAd;
        if (show) {
            if (ad != null && ad.isLoaded()) {
                ad.show();
                return true;
            }
            return false;
        }
        if (ad == null || !ad.isLoaded()) {
            ad = new InterstitialAd(context);
            ad.setAdUnitId(BuildConfig.interstrialID);
            MyApplication.googleInterstitialAd = ad;
            ad.loadAd(new AdRequest.Builder().build());
        }
        return false;
    }

    /**
     * Fills MyApplication.mRewardedVideoAd and loads a rewarded video; its callbacks go to
     * listener (may be null).
     */
    public static void loadRewardedVideoAd(Context context, RewardedVideoAdListener listener) {
        MyApplication.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        MyApplication.mRewardedVideoAd.setRewardedVideoAdListener(listener);
        MyApplication.mRewardedVideoAd.loadAd(BuildConfig.rewardVideoID, new AdRequest.Builder().build());
    }

    /**
     * Adds a banner to the LinearLayout banner_container of the activity's current layout, when
     * the layout has one and ads are on.
     */
    public static void showBannerAds(Activity activity) {
        LinearLayout container = activity.findViewById(R.id.banner_container);
        if (container == null || !BuildConfig.isShowAds) {
            return;
        }
        container.removeAllViews();
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BuildConfig.bannerID);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Renders a cached native ad into container. With a null container, or no ad cached yet,
     * it only starts loading one for later. isLarge is true for full ad slots and false for the
     * small ad rows of the music lists.
     */
    public static void showGoogleNativeAds(Context context, LinearLayout container, boolean isLarge) {
        if (container == null || nativeAds.isEmpty()) {
            loadNativeAd(context);
            return;
        }
        UnifiedNativeAd ad = nativeAds.get(nextNativeAd % nativeAds.size());
        nextNativeAd++;
        container.removeAllViews();
        container.addView(createNativeAdView(context, ad, isLarge));
    }

    /**
     * The last loaded native ad, or null when none is loaded.
     */
    public static UnifiedNativeAd getGoogleNativeAds() {
        return nativeAds.isEmpty() ? null : nativeAds.get(nativeAds.size() - 1);
    }

    /**
     * Starts loading count native ads for the screens to show later.
     */
    public static void loadNativeAdGoogle(Context context, int count) {
        for (int i = 0; i < count; i++) {
            loadNativeAd(context);
        }
    }

    /**
     * A short pop: the view grows a little and shrinks back.
     */
    public static void animationPopUp(View view) {
        ScaleAnimation pop = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(100);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pop);
    }

    /**
     * Dismisses the loader dialog on the main thread (callers run on worker threads).
     */
    public static void stopLoader1(final Dialog dialog) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private static void loadNativeAd(Context context) {
        AdLoader adLoader = new AdLoader.Builder(context, BuildConfig.nativeID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.add(unifiedNativeAd);
                        if (nativeAds.size() > MAX_NATIVE_ADS) {
                            nativeAds.remove(0);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("Ads", "native ad failed to load: " + errorCode);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The view for one native ad: the "Ad" attribution label, taller in large slots. The ad
     * type in use exposes no headline, body or media to lay out.
     */
    private static View createNativeAdView(Context context, UnifiedNativeAd ad, boolean isLarge) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ((isLarge ? 250 : 80) * density)));
        label.setTag(ad);
        return label;
    }
}
