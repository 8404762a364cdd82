/*
 * Home screen that shows ads, clears leftover temporary files and wires the buttons for starting a
 * slideshow, opening saved creations, rating, sharing and browsing more apps. onCreate also reads
 * cached update settings from Preferences and chooses one of three update screens (new app, hard
 * update, optional dialog) or the normal main layout. Navigation behind an interstitial follows
 * one pattern: Ads.showFullScreenAd(this, true) is asked first, and if it returns true the move is
 * deferred to the shared ad's onAdClosed, which then calls it again with false. Back presses lead
 * either to ExitActivity1 or to an exit dialog that promotes one of three apps picked at random.
 * Static flags in Glob, SplashActivity and MyApplication carry state across screens.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.ExitActivity1;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.PermissionModelUtil;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Preferences;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.Random;

public class HomeActivity extends AppCompatActivity {

    Context ctx;
    RecyclerView gridview;

    Preferences preferences;

    LinearLayout rl_mainlayout;
    RelativeLayout rl_newApp_apdate;
    RelativeLayout rl_hard_apdate;
    /**
     * Filled from Preferences in onCreate; status selects the update screen (1 new app, 2 hard
     * update, 3 optional dialog), and apiVer is compared with the installed version code.
     */
    int apiVer;
    int status;
    String appurl, message1;

    boolean doubleBackToExitPressedOnce = false;
    /**
     * These five arrays are parallel and indexed by one random value from nextInt(3) in
     * showExitDialog, so each must keep exactly three entries in the same order.
     */
    Integer[] int_icon_list = {R.drawable.ic_invitation, R.drawable.ic_love_icon, R.drawable.ic_baby_icon};
    Integer[] int_baner_list = {R.drawable.ic_invitation_banner, R.drawable.ic_love_bnaner, R.drawable.ic_baby_baner};
    String[] str_url_list = {"https://play.google.com/store/apps/details?id=com.invitationcardmaker.greetingcard.birthdayinvitation",
            "https://play.google.com/store/apps/details?id=com.loveeffectvideomakerwithmusic.loveanimation.videomaker",
            "https://play.google.com/store/apps/details?id=com.babyphotoeditor.photo.frame.babypicseditor"};
    String[] str_title_list = {"Invitation Card Maker", "Love Photo Effect Video maker", "Baby Photo Editor"};
    String[] str_subtitle_list = {"Free online invitation card template !", "Free animation effect photo video maker", "Baby milestone/Collage/Frame/Story photo editor"};


    /**
     * Created in init(); the click listeners set up in onCreate dereference it, so init() has to
     * run before any of them can fire.
     */
    PermissionModelUtil modelUtil;
    RelativeLayout iv_start;
    RelativeLayout rl_slideshow;
    RelativeLayout lv_creation;
    LinearLayout lv_rateas;
    LinearLayout lv_shareapp;

    LottieAnimationView lottie_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher2);

        // Called with false here, unlike the click handlers, which pass true and act on the
        // returned value.
        Ads.showFullScreenAd(this, false);

        // Deletes the temporary titles directory on every launch of this screen, if it exists.
        File titlesDir = new File(FileUtils.TEMP_DIRECTORY_TITLES.getAbsolutePath());
        if (titlesDir.exists()) {
            FileUtils.deleteFile(titlesDir);
        }


        lottie_loader = findViewById(R.id.lottie_loader);
        rl_slideshow = findViewById(R.id.rl_slideshow);
        lv_creation = findViewById(R.id.lv_creation);
        lv_rateas = findViewById(R.id.lv_rateas);
        lv_shareapp = findViewById(R.id.lv_shareapp);

        Ads.showBannerAds(this);

        // ctx must be set before init() and before new Preferences(ctx) further down, both of
        // which depend on it.
        HomeActivity.this.ctx = this;
        gridview = (RecyclerView) findViewById(R.id.gridview);
        HomeActivity.this.init();
        Ads.showGoogleNativeAds(this, null, true);
        iv_start = findViewById(R.id.start);
        RelativeLayout lv_create1 = findViewById(R.id.creation);
        RelativeLayout lv_rate1 = findViewById(R.id.rate);
        RelativeLayout lv_share1 = findViewById(R.id.share);
        LinearLayout lv_more_apps = findViewById(R.id.lv_moreapps);

        // Opens a store listing; if no app can handle the view intent, the exception is swallowed
        // and the tap does nothing.
        lottie_loader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.romanticeffectphotovideomaker.romanticvideomaker.animation.slideshow&hl=en")));
                } catch (ActivityNotFoundException activityNotFoundException) {
                }

            }
        });
        lv_more_apps.setOnClickListener(view -> {
            // When MyApplication.arrayList has entries, the in-app list in ExitActivity1 is shown,
            // flagged as coming from More Apps; otherwise the developer page on the store is
            // opened.
            if (MyApplication.arrayList.size() > 0) {
                Intent intent = new Intent(HomeActivity.this, ExitActivity1.class);
                intent.putExtra("isFromMoreApps", true);
                startActivity(intent);
            } else {
                try {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Studio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Studio")));
                }
            }
        });
        lv_share1.setOnClickListener(view -> {
            // The share text is built from this app's own package name, so it always points to the
            // installed app's listing.
            String mess = "Downlaod App : https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, mess);
            startActivity(Intent.createChooser(sendIntent, "Share Using"));
        });
        lv_rate1.setOnClickListener(view -> {
            // Tries the market scheme first, which a store app handles; if none is installed, it
            // falls back to the web listing over http.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flags to intent.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });


        preferences = new Preferences(ctx);
        rl_mainlayout = findViewById(R.id.rl_mainlayout);
        rl_newApp_apdate = findViewById(R.id.rl_newApp_apdate);
        rl_hard_apdate = findViewById(R.id.rl_hard_apdate);
        // Stays 0 if the package lookup fails, so any positive cached apiVer then counts as newer
        // than the installed build.
        int installedVerCode = 0;
        try {
            installedVerCode = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Cached update values are only used when the stored API flag equals "true", ignoring
        // case; a null or other value skips straight to the main layout.
        if (preferences.getapi_truee() != null) {
            if (preferences.getapi_truee().equalsIgnoreCase("true")) {
                Log.e("SAdasdhjksa", " --> " + preferences.getPRE_version_code());
                // The cached version code and status are stored as strings and parsed here.
                apiVer = Integer.parseInt(preferences.getPRE_version_code());
                status = Integer.parseInt(preferences.getPRE_status());


                if (preferences.getPRE_url() != null) {
                    appurl = preferences.getPRE_url();

                }
                if (preferences.getPRE_message1() != null) {
                    message1 = preferences.getPRE_message1();
                }

                Log.e("onCreatespider: ", "" + apiVer);

                // Glob.showUpdate is static and cleared before a screen is shown, so recreating
                // this activity skips the update check unless something resets it. Example:
                // installed 10, apiVer 12, status 2 shows the hard update panel; with showUpdate
                // already false, the else branch shows the main layout instead.
                if (installedVerCode < apiVer && Glob.showUpdate) {
                    Glob.showUpdate = false;
                    if (status == 1) {
                        showNewAppPanel(appurl, message1);
                    } else if (status == 2) {
                        showHardUpdatePanel(appurl, message1);
                    } else if (status == 3) {
                        rl_hard_apdate.setVisibility(View.GONE);
                        rl_newApp_apdate.setVisibility(View.GONE);
                        showOptionalUpdate(appurl, message1);
                    }
                } else {
                    // When the installed build matches the cached version, the "don't show again"
                    // choice is cleared, so a later optional update prompts again; a newer
                    // installed build leaves that choice as it was.
                    if (installedVerCode == apiVer) {
                        preferences.setPRE_newappupdate(false);
                    }
                    rl_mainlayout.setVisibility(View.VISIBLE);
                }
            } else {
                rl_mainlayout.setVisibility(View.VISIBLE);
            }

        } else {
            rl_mainlayout.setVisibility(View.VISIBLE);
        }
        // Clear images left over from a previous selection
        File file = new File(FileUtils.mSdCard, "SelectedImage");
        if (file.exists()) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    fileList[i].delete();
                }
            }
        }


        // Without the needed permissions this only shows the explanation and request flow; the
        // user must tap again after granting.
        iv_start.setOnClickListener(v -> {
            if (modelUtil.needPermissionCheck()) {
                modelUtil.showPermissionExplanationThenAuthorization();
            } else {
                loadImageSelection();
            }
        });
        lv_create1.setOnClickListener(view -> {
            if (modelUtil.needPermissionCheck()) {
                modelUtil.showPermissionExplanationThenAuthorization();
            } else {
                // A true result means an interstitial is shown, so opening creations waits for
                // onAdClosed. Setting the listener on the shared
                // MyApplication.googleInterstitialAd replaces any listener set by another button.
                if (Ads.showFullScreenAd(HomeActivity.this, true)) {
                    MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            HomeActivity.this.loadViewVideo();
                            Ads.showFullScreenAd(HomeActivity.this, false);
                        }
                    });
                } else {
                    HomeActivity.this.loadViewVideo();
                }
            }
        });
        rl_slideshow.setOnClickListener(view -> {

            // The slideshow button runs no permission check before navigating, unlike the creation
            // buttons.
            Ads.animationPopUp(rl_slideshow);

            if (Ads.showFullScreenAd(HomeActivity.this, true)) {
                MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(HomeActivity.this, SelectOptionActivity.class));

                        Ads.showFullScreenAd(HomeActivity.this, false);
                    }
                });
            } else {
                startActivity(new Intent(HomeActivity.this, SelectOptionActivity.class));

            }

        });
        // Same permission and interstitial flow as the creation button above, plus the pop-up
        // animation on the tapped view.
        lv_creation.setOnClickListener(view -> {
            Ads.animationPopUp(lv_creation);
            if (modelUtil.needPermissionCheck()) {
                modelUtil.showPermissionExplanationThenAuthorization();
            } else {
                if (Ads.showFullScreenAd(HomeActivity.this, true)) {
                    MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadViewVideo();
                            Ads.showFullScreenAd(HomeActivity.this, false);
                        }
                    });
                } else {
                    loadViewVideo();
                }
            }
        });
        // Same market-first, web-fallback rating flow as the rate button above, with the pop-up
        // animation.
        lv_rateas.setOnClickListener(view -> {
            Ads.animationPopUp(lv_rateas);

            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flags to intent.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
        lv_shareapp.setOnClickListener(view -> {

            Ads.animationPopUp(lv_shareapp);

            String mess = "Downlaod App : https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, mess);
            startActivity(Intent.createChooser(sendIntent, "Share Using"));
        });
    }

    /**
     * Resets MyApplication.isBreak and the chosen music before a new project. When
     * SplashActivity.is_flag is false, no screen opens and only the start button animates.
     */
    private void loadImageSelection() {
        MyApplication.isBreak = false;
        MyApplication.getInstance().setMusicData(null);
        if (SplashActivity.is_flag) {
            startActivity(new Intent(this, SkipActivity.class));
        } else {
            Ads.animationPopUp(iv_start);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the chosen music each time this screen returns to the foreground, so an earlier
        // selection never carries into a new project.
        MyApplication.getInstance().setMusicData(null);
    }

    /**
     * Package-private and final so the ad-closed listeners can call it directly.
     */
    final void loadViewVideo() {
        startActivity(new Intent(this, UserCreationActivity.class));
    }

    /**
     * Builds the permission helper; with permissions already granted it loads the folder list
     * through MyApplication, otherwise it starts the explanation and request flow.
     */
    private void init() {
        this.modelUtil = new PermissionModelUtil(this);
        if (this.modelUtil.needPermissionCheck()) {
            this.modelUtil.showPermissionExplanationThenAuthorization();
        } else {
            MyApplication.getInstance().getFolderList();
        }
    }

    /**
     * Shows only the hard update panel and hides the main layout; its button opens the given link,
     * and nothing in this class makes the main layout visible again from here.
     */
    private void showHardUpdatePanel(final String new_out_url, String message1) {
        rl_hard_apdate.setVisibility(View.VISIBLE);
        LinearLayout ll_bottom_hard_update = findViewById(R.id.ll_bottom_hard_update);
        TextView tv_bottom_hard_update = findViewById(R.id.tv_bottom_hard_update);
        tv_bottom_hard_update.setText(message1);
        ll_bottom_hard_update.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(new_out_url))));
        rl_newApp_apdate.setVisibility(View.GONE);
        rl_mainlayout.setVisibility(View.GONE);
    }

    /**
     * Like the hard update panel but with the new app panel's own views; the main layout is hidden
     * in the same way.
     */
    private void showNewAppPanel(final String new_out_url, String message1) {
        rl_newApp_apdate.setVisibility(View.VISIBLE);
        LinearLayout ll_bottom_new_update = findViewById(R.id.ll_bottom_new_update);
        TextView tv_bottom_new_update = findViewById(R.id.tv_bottom_new_update);
        tv_bottom_new_update.setText(message1);
        ll_bottom_new_update.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(new_out_url))));
        rl_hard_apdate.setVisibility(View.GONE);
        rl_mainlayout.setVisibility(View.GONE);
    }

    /**
     * The dialog appears only if the user has not chosen "don't show again" and Ads.isOnline
     * reports a connection; the main layout is made visible either way.
     */
    private void showOptionalUpdate(String new_out_url, String message1) {
        if (!preferences.getPRE_newappupdate()) {
            if (Ads.isOnline(this)) {
                showOptionalUpdateDialog(new_out_url, message1);
            }
        }
        rl_hard_apdate.setVisibility(View.GONE);
        rl_newApp_apdate.setVisibility(View.GONE);
        rl_mainlayout.setVisibility(View.VISIBLE);
    }

    /**
     * "Don't show again" and "update" both store the flag that suppresses later prompts; cancel
     * only dismisses, so the dialog returns on a later launch while the conditions still hold.
     */
    private void showOptionalUpdateDialog(final String new_out_url, String message1) {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.setContentView(R.layout.dialog_optional_upadate);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_dontshowagain = dialog.findViewById(R.id.tv_dontshowagain);
        LinearLayout tv_cancel = dialog.findViewById(R.id.tv_cancel);
        LinearLayout tv_rate_update = dialog.findViewById(R.id.tv_rate_update);
        TextView tv_rate_text_optional = dialog.findViewById(R.id.tv_rate_text_optional);
        tv_rate_text_optional.setText(message1);
        dialog.show();
        tv_dontshowagain.setOnClickListener(view -> {
            preferences.setPRE_newappupdate(true);
            dialog.dismiss();
        });
        tv_cancel.setOnClickListener(view -> dialog.dismiss());
        tv_rate_update.setOnClickListener(view -> {
            dialog.dismiss();
            preferences.setPRE_newappupdate(true);

            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(new_out_url)));
        });
    }

    /**
     * With SplashActivity.is_flag set, back opens ExitActivity1 marked as not coming from More
     * Apps; otherwise the in-app exit dialog is shown and the activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        if (SplashActivity.is_flag) {
            Intent intent = new Intent(HomeActivity.this, ExitActivity1.class);
            intent.putExtra("isFromMoreApps", false);
            startActivity(intent);
        } else {
            showExitDialog();
        }
    }

    /**
     * The dialog is not cancelable, so only the yes, no and rate buttons close it; taps outside
     * and the back key are ignored.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // num is 0, 1 or 2 and selects the same entry in every promo array; for example, num = 1
        // shows the second banner, icon, title and subtitle, and both the banner row and the
        // install button open the second link.
        Random random = new Random();
        int num = random.nextInt(3);
        Button install = dialog.findViewById(R.id.install);

        LinearLayout lnr_ads = dialog.findViewById(R.id.lnr_ads);
        ImageView img_banner = dialog.findViewById(R.id.img_banner);
        ImageView img_icon = dialog.findViewById(R.id.img_icon);

        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_subtitle = dialog.findViewById(R.id.txt_subtitle);

        img_banner.setImageResource(int_baner_list[num]);
        img_icon.setImageResource(int_icon_list[num]);
        txt_title.setText(str_title_list[num]);
        txt_subtitle.setText(str_subtitle_list[num]);

        lnr_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // num is captured by the listener, so the link always matches the promo shown in
                // this dialog instance.
                String url = str_url_list[num];
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = str_url_list[num];
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // The rate button shows only while the stored rate flag is true; tapping it sets the flag
        // to false, so later exit dialogs hide it.
        if (VideoViewActivity.getRateasBoolean(this)) {
            dialog.findViewById(R.id.bt_rate).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.bt_rate).setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.bt_rate).setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            VideoViewActivity.setRateasBoolean(HomeActivity.this, false);
            dialog.dismiss();
        });


        // Dismisses first, then finishAffinity closes this activity and every activity below it
        // with the same affinity in the task.
        dialog.findViewById(R.id.bt_yes).setOnClickListener(v -> {
            dialog.dismiss();
            System.gc();
            finishAffinity();
        });
        dialog.findViewById(R.id.bt_no).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
