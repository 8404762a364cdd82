/*
 * Static helpers shared across the app: a network check, font and dp-to-pixel helpers, drawing
 * helpers for a sine-wave path and a circular crop, native and interstitial ad loading and
 * showing, date-stamped caching of server responses in the "USER_PREF" SharedPreferences file, and
 * a reset that deletes temporary media and clears MyApplication's selection state. The ad methods
 * share static fields: mNativeBannerAd and interstitialAdFB each hold only the latest request,
 * dialogLoader holds the loading dialog, and intentclass names the activity opened after an
 * interstitial. Each cached response has a date written by getFormattedDate, which checkIsCallAPI
 * parses to decide whether the cache is older than API_CALL_INTERVAL days.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.ProgressActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.StickerData;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static android.content.Context.MODE_PRIVATE;

/**
 * Has only static members, so every caller shares the same ad objects, dialog and selection fields
 * declared below.
 */
public class Utils {
    public static final int DEFAULT_ANGLE = 90;
    public static final int DEFAULT_ALPHA = 50;
    public static final int DEFAULT_TINT = Color.BLACK;
    public static final int START_COLOR = 0xff000000;
    public static final int END_COLOR = 0xffffffff;
    public static final int TIDE_COUNT = 3;
    public static final int TIDE_HEIGHT_DP = 30;
    public static final String TAG_IMAGE = "FrissonView";
    public static final String DEV_ACC_NAME = "SampleStudio";
    public static String PRIVACY_LINK = "https://samplestudio.example/privacy";

    /**
     * Returns false only when getActiveNetworkInfo yields null; the returned object's connection
     * state is not checked.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork == null)
            return false;
        return true;
    }

    /**
     * Decodes a new Typeface from the "font/" asset folder on every call, while the setFont
     * overloads read the "fonts/" folder.
     */
    public static Typeface customTypeface(Context context) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font/varelaround_regular.ttf");
        return custom_font;
    }

    /**
     * API 21 is Lollipop and API 22 is Lollipop MR1, so this is true on 21 and above, the next on
     * 22 and above, and isLmpMR1 only on exactly 22.
     */
    public static boolean isLmpOrAbove() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isLmpMR1OrAbove() {
        return Build.VERSION.SDK_INT >= 22;
    }

    public static boolean isLmpMR1() {
        return Build.VERSION.SDK_INT == 22;
    }

    /**
     * Scales by the display density and truncates toward zero: 30 dp gives 60 px at density 2.0,
     * 45 px at 1.5, and 39 px at 1.33 (39.9 cut down).
     */
    public static int getPixelForDp(Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Builds a closed shape whose filled area lies between the top edge (y = 0) and a sine curve,
     * sampled every 10 px across waveWidth; percent is a phase shift in radians, so moving it over
     * time scrolls the wave.
     */
    public static Path getWavePath(float waveWidth, float offset, float waveHeight, float percent, float waveLengthRatio) {
        Path path = new Path();
        final int X_MULTIPLIER = 10;
        // offset is the wave's centre line measured down from the top, lifted by waveHeight; with
        // offset 80 and waveHeight 20, baseHeight is 60 and y swings between 40 and 80.
        float baseHeight = offset - waveHeight;
        // Widens the loop bound by one step so the last sample reaches the right edge: for
        // waveWidth 100 the bound is 110 and points are placed at x = 0, 10, ..., 100.
        float width = waveWidth + X_MULTIPLIER;

        // Starts at the top-left corner and drops to the centre line, so the first wave point
        // joins it with a vertical segment on the left edge.
        path.moveTo(0, 0);
        path.lineTo(0, baseHeight);

        for (int iX = 0; iX < width; ) {
            float x = iX;
            // the sine is taken at the next step's position
            iX += X_MULTIPLIER;
            // iX is read as degrees, divided by waveLengthRatio and turned into radians, so a
            // ratio of 1 gives one full period every 360 px and a ratio of 2 every 720 px; at x =
            // 0, iX is already 10, so y = sin(10π/180 + percent) * waveHeight + baseHeight.
            float y = (float) Math.sin(iX * Math.PI / 180 / waveLengthRatio + percent) * waveHeight + baseHeight;
            path.lineTo(x, y);
        }

        // Returns to the top-right corner; close() then draws the top edge back to (0, 0), sealing
        // the region above the wave.
        path.lineTo(waveWidth, 0);
        path.close();

        return path;
    }

    /**
     * Decodes the font from assets again on each call; the same asset path is used by the other
     * two overloads.
     */
    public static void setFont(Activity activity, TextView textView)
    {
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/majalla.ttf");
        textView.setTypeface(custom_font);

    }

    /**
     * A missing id gives null, which fails every instanceof test, so the view is left untouched.
     */
    public static void setFont(Activity activity, int viewId)
    {
        View view = activity.findViewById(viewId);
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/majalla.ttf");

        if (view instanceof TextView)
        {
            ((TextView) activity.findViewById(viewId)).setTypeface(custom_font);
        }
        else if (view instanceof Button)
        {
            ((Button) activity.findViewById(viewId)).setTypeface(custom_font);
        }
    }

    /**
     * Views that are none of the listed widget types are ignored without error.
     */
    public static void setFont(Activity activity, View view)
    {
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "fonts/majalla.ttf");

        if (view instanceof TextView)
        {
            ((TextView) view).setTypeface(custom_font);
        }
        else if (view instanceof Button)
        {
            ((Button) view).setTypeface(custom_font);
        }
        else if (view instanceof EditText)
        {
            ((EditText) view).setTypeface(custom_font);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size whose pixels outside the centred circle stay
     * transparent; the source bitmap is not changed.
     */
    public static Bitmap generateCircularBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Path path = new Path();
        // Integer division sets centre and radius: a 200 x 100 source gives centre (100, 50) and
        // radius 50, so the circle touches the top and bottom edges only.
        path.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CCW);
        Canvas canvas = new Canvas(bitmap);
        // The clip must be set before drawing, or the whole rectangle would be copied.
        canvas.clipPath(path);
        canvas.drawBitmap(source, 0, 0, null);
        return bitmap;
    }

    /**
     * Latest native ad request; each loadNativeFB call replaces it, even before the previous one
     * has loaded.
     */
    static NativeAd mNativeBannerAd;
    /**
     * Activity class opened by the interstitial flow of showIntrestrialFB_1 and
     * loadInterestrialFB_1; it must be set before those are used.
     */
    public static Class intentclass;
    /**
     * Loading dialog created by showLoader2 and dismissed by the delayed task in the interstitial
     * show methods.
     */
    public static Dialog dialogLoader;
    /**
     * Shared by the _1 and _2 load methods, so whichever loaded last is the ad shown, with that
     * variant's listener.
     */
    public static InterstitialAd interstitialAdFB;
    /**
     * Registered with AdSettings on every ad load below.
     */
    public static final String TEST_DEVICE_ID = "A1BEFB45EE0A4074C04A84E572022487";
    public static int selectedPos;
    public static String selectedText="";

    /**
     * Creates and loads a new native ad when Ads.isOnline reports a connection; otherwise it does
     * nothing and the previous mNativeBannerAd stays.
     */
    public static void loadNativeFB(final Context ctx, final LinearLayout linearLayoutNativeAdContainer) {
        if (Ads.isOnline(ctx)) {
            mNativeBannerAd = new NativeAd(ctx, ctx.getResources().getString(R.string.fbtestid_native));
            AdSettings.addTestDevice(TEST_DEVICE_ID);
            mNativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("facebookNative", "ErrorM");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e("facebookNative", "Error");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A null container means the request is only a prefetch; the loaded ad waits
                    // in mNativeBannerAd for the next showNativeFB call.
                    if (linearLayoutNativeAdContainer != null) {
                        showNativeFB(ctx, linearLayoutNativeAdContainer);
                    }
                    Log.e("facebookNative", "loaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });

            mNativeBannerAd.loadAd();
        }
    }

    /**
     * Renders the cached native ad into the container at the HEIGHT_300 template size if it has
     * loaded; if not, it starts a load tied to the container so onAdLoaded renders it later.
     */
    public static void showNativeFB(Context ctx,
                                    final LinearLayout linearLayoutNativeAdContainer) {

        if (mNativeBannerAd != null) {
            // The container is emptied first so repeated calls never stack several ad views.
            if (mNativeBannerAd.isAdLoaded()) {
                is_show = false;
                linearLayoutNativeAdContainer.removeAllViews();
                View adView = NativeAdView.render(
                        ctx,
                        mNativeBannerAd,
                        NativeAdView.Type.HEIGHT_300);
                linearLayoutNativeAdContainer.addView(adView);
            } else {
                // Marks that a show is waiting on a load; it is reset to false when an ad is
                // rendered.
                is_show = true;
                loadNativeFB(ctx, linearLayoutNativeAdContainer);
                return;
            }

        }
        // Runs after the cached ad is rendered, or when mNativeBannerAd is null. It replaces
        // mNativeBannerAd with a new request that has no container.
        is_show = false;
        loadNativeFB(ctx, null);
    }

    /*
     * FBFullScreen
     * */
    public static void loadInterestrialFB_1(final Context ctx) {

        // Offline calls leave interstitialAdFB as it was, so a stale or null ad may be what the
        // show methods find.
        if (Ads.isOnline(ctx)) {
            interstitialAdFB = new InterstitialAd(ctx, ctx.getResources().getString(R.string.fbtestid_1));
            AdSettings.addTestDevice(TEST_DEVICE_ID);
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("facebookFullscreen", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Navigation in this variant happens on dismissal, so the next screen opens
                    // only after the user closes the ad.
                    Intent intent = new Intent(ctx, intentclass);
                    ctx.startActivity(intent);
                    Log.e("facebookFullscreen", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("facebookFullscreen", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("facebookFullscreen", "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("facebookFullscreen", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("facebookFullscreen", "Interstitial ad impression logged!");
                }
            });

            interstitialAdFB.loadAd();
        }
    }

    /**
     * Shows the loading dialog, then after 500 ms either shows the loaded interstitial (its
     * dismissal opens intentclass) or opens intentclass at once, and finally requests a fresh ad.
     */
    public static void showIntrestrialFB_1(final Context ctx) {
        showLoader2(ctx);
        // The no-argument Handler uses the calling thread's Looper, so this must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (dialogLoader != null) {
                    // The dialog is not cancelable, so this dismissal is the only thing that
                    // closes it.
                    dialogLoader.dismiss();
                }

                if (interstitialAdFB != null) {
                    if (interstitialAdFB.isAdLoaded()) {
                        interstitialAdFB.show();
                    } else {

                        // No ad ready, so the user goes straight to the next screen instead of
                        // waiting for a dismissal that will not come.
                        Intent intent = new Intent(ctx, intentclass);
                        ctx.startActivity(intent);
                    }
                } else {

                    Intent intent = new Intent(ctx, intentclass);
                    ctx.startActivity(intent);
                }
                // Replaces interstitialAdFB with a new request even while the current ad is on
                // screen; the shown ad keeps its own listener.
                loadInterestrialFB_1(ctx);
            }
        }, 500);
    }

    /**
     * Same load as the _1 variant but with a different ad unit id and a listener that opens no
     * activity on dismissal.
     */
    public static void loadInterestrialFB_2(final Context ctx) {

        if (Ads.isOnline(ctx)) {
            interstitialAdFB = new InterstitialAd(ctx, ctx.getResources().getString(R.string.fbtestid_2));
            AdSettings.addTestDevice(TEST_DEVICE_ID);
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("facebookFullscreen", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("facebookFullscreen", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("facebookFullscreen", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("facebookFullscreen", "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("facebookFullscreen", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("facebookFullscreen", "Interstitial ad impression logged!");
                }
            });

            interstitialAdFB.loadAd();
        }

    }

    /**
     * Shows the loaded interstitial after 500 ms if there is one and never navigates, whether or
     * not an ad was shown; the caller stays on its screen.
     */
    public static void showIntrestrialFB_2(final Context ctx) {
        showLoader2(ctx);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                if (dialogLoader != null) {
                    dialogLoader.dismiss();
                }

                if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                    interstitialAdFB.show();
                }
                loadInterestrialFB_2(ctx);
            }
        }, 500);

    }

    /**
     * Builds a new dialog on every call and overwrites dialogLoader, so only the most recent
     * dialog can be dismissed through that field.
     */
    public static void showLoader2(Context ctx) {
        dialogLoader = new Dialog(ctx);
        dialogLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLoader.setCancelable(false);
        dialogLoader.setContentView(R.layout.layoutr_loader);
        AppCompatTextView tv = dialogLoader.findViewById(R.id.txt_loader);
        tv.setText("  Loading Ads...  ");

        // Layout and background are set after setContentView; the window spans the full width,
        // with its height set by the content, over a transparent background.
        dialogLoader.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLoader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        if (dialogLoader != null) {
            dialogLoader.show();
        }
    }

    /**
     * Set by showNativeFB: true while a show request waits for a native ad to load.
     */
    public static boolean is_show = false;
    /**
     * Number of whole days a cached response stays fresh before checkIsCallAPI asks for a refresh.
     */
    public static int API_CALL_INTERVAL = 7;

    /**
     * Decides whether cached data is due for a refresh: true for an empty date (nothing stored),
     * for an unparseable date, or when more than API_CALL_INTERVAL whole days have passed since
     * the stored date.
     */
    public static boolean checkIsCallAPI(String date) {
        if (date.equalsIgnoreCase("")) {
            return true;
        } else {
            // The pattern must match getFormattedDate, which writes every stored date.
            SimpleDateFormat dates = new SimpleDateFormat("yyyy/MM/dd");
            try {
                Date storedDate = dates.parse(date);
                // Days elapsed since the stored date
                long difference = new Date().getTime() - storedDate.getTime();
                // The conversion truncates to whole days; a date stored 8 days ago gives at least
                // 8, above 7, so true, while 7 days gives 7, not above 7, so false.
                long differenceDates = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                if (differenceDates > API_CALL_INTERVAL)
                    return true;
                else
                    return false;
            } catch (ParseException e1) {

                e1.printStackTrace();
                // An unreadable date is treated as missing, so the caller refetches and writes a
                // fresh date.
                return true;
            }

        }
    }

    /**
     * Formats today in the default time zone and locale as yyyy/MM/dd, the form checkIsCallAPI
     * parses.
     */
    public static String getFormattedDate() {

        String formatter = "yyyy/MM/dd";
        SimpleDateFormat date = new SimpleDateFormat(formatter);
        Date today = new Date();
        return date.format(today);

    }

    /**
     * Every getter below returns an empty string when its key was never written, which
     * checkIsCallAPI reads as due.
     */
    public static String getMoreAppResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("moreApp", "");
    }

    /**
     * Each date setter stamps today's date; it should be paired with writing the matching response
     * so the two stay in step.
     */
    public static void setMoreAppResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String mDate = getFormattedDate();

        editor.putString("moreApp", mDate);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The more-app, sticker, title start, title end, effect and music caches each use one date key
     * and one data key in the same preferences file.
     */
    public static String getMoreAppResponse(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("moreAppRes", "");
    }

    public static void setMoreAppResponse(Activity ctx, String mData) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("moreAppRes", mData);
        editor.apply();
    }

    public static void setStickerResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String mDate = getFormattedDate();
        editor.putString("StickerDate", mDate);
        editor.apply();
    }

    public static String getStickerResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("StickerDate", "");
    }

    public static void setStickerData(Activity ctx, String sticker) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("sticker", sticker);
        editor.apply();
    }

    public static String getStickerData(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("sticker", "");
    }


    public static String getTitleResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("titlestartdate", "");
    }

    public static void setTitleResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String mDate = getFormattedDate();

        editor.putString("titlestartdate", mDate);
        editor.apply();
    }

    public static String getTitleResponse(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("titlestart", "");
    }

    public static void setTitleResponse(Activity ctx, String textstart) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("titlestart", textstart);
        editor.apply();
    }


    public static String getTitleEndResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("titleenddate", "");
    }

    public static void setTitleEndResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String mDate = getFormattedDate();

        editor.putString("titleenddate", mDate);
        editor.apply();
    }

    public static String getTitleEndResponse(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("titleend", "");
    }

    public static void setTitleEndResponse(Activity ctx, String textend) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("titleend", textend);
        editor.apply();
    }

    public static String getEffectResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("effectDate", "");
    }

    public static void setEffectResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String mDate = getFormattedDate();

        editor.putString("effectDate", mDate);
        editor.apply();
    }

    public static String getEffectResponse(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("effectRes", "");
    }

    public static void setEffectResponse(Activity ctx, String responseEffect) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("effectRes", responseEffect);
        editor.apply();
    }

    public static String getMusicResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("MusicDate", "");
    }

    public static void setMusicResDate(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String mDate = getFormattedDate();

        editor.putString("MusicDate", mDate);
        editor.apply();
    }

    public static String getMusicResponse(Activity ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        return pref.getString("MusicRes", "");
    }

    public static void setMusicResponse(Activity ctx, String mData) {
        SharedPreferences pref = ctx.getSharedPreferences("USER_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();


        editor.putString("MusicRes", mData);
        editor.apply();
    }

    /**
     * Static list that lives for the whole process; clearAllSelection1 does not clear it.
     */
    public static ArrayList<StickerData> clgstickerviewsList=new ArrayList<>();

    /**
     * Resets a session: it deletes files in the temporary video, mixing, theme image and selected
     * image folders, clears MyApplication's images, music and flags, closes ProgressActivity,
     * deletes the temporary bitmap, and ends with MyApplication.clearAllSelection.
     */
    public static void clearAllSelection1() {
        MyApplication.isStartVideoCreateService = false;
        File lastVideoFolder = new File(FileUtils.APP_DIRECTORY,
                ".lastvideos");
        // listFiles returns null when the folder cannot be read, hence the null check before
        // looping.
        if (lastVideoFolder != null && lastVideoFolder.exists()) {
            File[] videoFiles = lastVideoFolder.listFiles();
            if (videoFiles != null && videoFiles.length > 0) {
                for (int i = 0; i < videoFiles.length; i++) {
                    // Only direct entries are deleted; File.delete fails on a non-empty subfolder
                    // and its result is ignored.
                    videoFiles[i].delete();
                }
            }
        }

        File lastMixVideoFolder = new File(FileUtils.APP_DIRECTORY,
                "new_temp");
        if (lastMixVideoFolder != null && lastMixVideoFolder.exists()) {
            File[] videoFiles = lastMixVideoFolder.listFiles();
            if (videoFiles != null && videoFiles.length > 0) {
                for (int i = 0; i < videoFiles.length; i++) {
                    videoFiles[i].delete();
                }
            }


        }

        /*****************Remove all temp images*********************/
        File[] files = FileUtils.getImageDirectory(MyApplication.getInstance()
                .selectedTheme.toString()).listFiles();
        // A failure part-way is caught, so files after the failing one may be left in place.
        if (files != null) {
            try {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /****************Remove all selected images********************/
        File tempImages = new File(FileUtils.mSdCard, "SelectedImage");
        if (tempImages != null && tempImages.exists()) {
            File[] imagesFiles = tempImages.listFiles();
            if (imagesFiles != null && imagesFiles.length > 0) {
                for (int i = 0; i < imagesFiles.length; i++) {
                    imagesFiles[i].delete();
                }
            }
        }

        /******************clear Global data***********************/
        MyApplication.sourceImages.clear();
        // Global lists and flags are cleared after the files, so the in-memory state is reset even
        // if some deletions failed.
        MyApplication.getInstance().videoImages.clear();
        MyApplication.getInstance().setMusicData(null);
        MyApplication.getInstance().isFromSdCardAudio = false;
        MyApplication.isBreak_servicess = false;
        MyApplication.getInstance().isEditModeEnable = false;
        MyApplication.getInstance().getSelectedImages().clear();
        MyApplication.isStartVideoCreateService=false;

        File file = new File(FileUtils.APP_DIRECTORY,  "bitmap_temp.png");
        // ProgressActivity is closed before the temporary bitmap file is deleted.
        ProgressActivity.closeActivity();
        if (file.exists()) {
            file.delete();
        }

        /**************clear selected image data (Global)**************/
        MyApplication.getInstance().clearAllSelection();


    }

}
