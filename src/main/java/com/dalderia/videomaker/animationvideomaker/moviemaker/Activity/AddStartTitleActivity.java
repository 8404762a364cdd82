/*
 * Builds a start-title image: the user picks a background frame, places image and text stickers
 * over it, and the composed layout is saved as a PNG before AddEndTitleActivity opens. Frames come
 * from static URL lists in MyApplication, and every row after the first must first be downloaded
 * into a local titles folder, optionally after a rewarded video, by an AsyncTask that reports
 * percentage progress. Stickers are read from category folders under the sticker path, with a
 * bundled zip unpacked on first launch, and each placed sticker is registered in the shared
 * Utils.clgstickerviewsList. A visible save progress bar acts as a busy flag: the tab and row
 * listeners ignore clicks until onResume hides it again.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.GalleryAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.StickerCategoryModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgSingleFingerView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgTagView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.StickerData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileZipOperation;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.LoadingDialog;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.services.GetData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddStartTitleActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Name of the sticker category whose files are in stickerArrayList; each loadStickerStorage
     * call overwrites it.
     */
    public static String stickername;
    /**
     * Static handle to the running instance, assigned in onCreate.
     */
    public static AddStartTitleActivity addStartTitleActivity;
    Context context;
    LayoutInflater inflater;
    FrameLayout llContainer;
    RecyclerView rvselect;
    RelativeLayout scaleRelLayout;
    /**
     * sfv holds the most recent image sticker view and sfv2 the most recent text sticker view;
     * each add overwrites them, and the full set of placed stickers lives in
     * Utils.clgstickerviewsList.
     */
    ClgSingleFingerView sfv, sfv2;
    private ImageView imgFramePreview;
    private AdapterStartEndFrames adapterStartEndFrames;
    private ImageView imgNext;
    private ProgressBar ProgressBarsaveData;
    private MyApplication application;
    /**
     * Pixel size that createBitmapFromView scales the captured title to; it starts as the size of
     * the bundled img_start_frame_big drawable and is replaced by the decoded frame's size
     * whenever a downloaded frame is selected.
     */
    private int previewFrameHeight;
    private int previewFrameWidth;
    private TextView txtProgress;
    /**
     * Downloading dialog shared by DownloadFileFromURL: onPreExecute opens it and stores it here,
     * and onPostExecute dismisses it.
     */
    private Dialog dialog;
    /**
     * Frame row waiting for a download; set on a row click and read again by the watch-video
     * dialog and by onRewardedVideoAdClosed after the ad ends.
     */
    private int downloadPos;

    /**
     * Selected frame row, 0 being the built-in frame; it is handed to AddEndTitleActivity as the
     * "Selected" extra.
     */
    int selectedPos = 0;
    /**
     * True only after onRewarded or onRewardedVideoCompleted and until another rewarded callback
     * resets it; onRewardedVideoAdClosed reads it to decide whether the download starts.
     */
    private boolean onRewarded = false;
    LoadingDialog lodingAdsDialog;
    private LinearLayout stickerLayout;
    StickerCategoryAdapter stickerCategoryAdapter;
    /**
     * File paths of the current category's stickers; it is cleared and refilled in place, so the
     * GalleryAdapter that holds this list sees each new category after a notify.
     */
    ArrayList<String> stickerArrayList = new ArrayList<>();
    /**
     * One entry per sticker folder, holding that folder's thumb.png path and a selected flag; it
     * backs StickerCategoryAdapter.
     */
    ArrayList<StickerCategoryModel> stickerCategoryArrayList = new ArrayList<>();
    public RecyclerView rvcat_strickers;
    RelativeLayout stickerMore;
    private GalleryAdapter galleryAdapter;
    /**
     * Sticker clicks since the last interstitial check in setClick; it returns to 0 once it equals
     * MyApplication.stickerFrameShowFullCount.
     */
    int showInterCountSticker = 0;

    /**
     * Order matters here: setview binds the views and the frame adapter first, loadStaticSticker
     * unpacks the bundled category before loadStickerCategory lists the folders, and
     * loadStickerStorage fills the sticker list before the category strip is attached.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_start_end_title);
        context = this;
        inflater = LayoutInflater.from(this);
        addStartTitleActivity = AddStartTitleActivity.this;
        Ads.showFullScreenAd(this, false);
        Ads.showBannerAds(this);
        Ads.showGoogleNativeAds(this, null, true);
        // This activity is passed as the rewarded-ad listener, so the callbacks at the end of the
        // class drive the premium frame download.
        Ads.loadRewardedVideoAd(this, this);
        // The loading dialog is non-cancelable; the code here only dismisses it, in onPreExecute
        // and after a rewarded ad closes, each time only if it is attached.
        lodingAdsDialog = new LoadingDialog();
        lodingAdsDialog.setCancelable(false);
        application = MyApplication.getInstance();
        // Edit mode is switched on for this screen and switched off again on the popup's cancel
        // path and in onActivityResult.
        application.isEditModeEnable = true;


        setview();
        openAddVideoTitlePopup();
        // The server's end titles are fetched here, so AddEndTitleActivity lists them next.
        loadEndFrames();

        loadStaticSticker();
        loadStickerCategory();
        loadStickerStorage("stiker");
        // The first folder returned by listFiles gets the highlight; the highlight and the
        // "stiker" files loaded above are set independently of each other.
        stickerCategoryArrayList.get(0).setSelected(true);
        rvcat_strickers();
    }

    /**
     * Asks whether titles should be added at all; back and outside touches are disabled, so one of
     * the two buttons has to be used, and Yes only closes the dialog.
     */
    private void openAddVideoTitlePopup() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_title);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Ads.showGoogleNativeAds(this, (LinearLayout) dialog.findViewById(R.id.nativeAdll), true);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView btnYes = dialog.findViewById(R.id.btnYes);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Cancel skips this screen: the progress bar marks it busy, edit mode is turned off,
        // MulityimageActivity opens and this activity finishes.
        btnCancel.setOnClickListener(view -> {
            imgNext.setVisibility(View.GONE);
            ProgressBarsaveData.setVisibility(View.VISIBLE);
            AddStartTitleActivity.this.application.isEditModeEnable = false;
            Intent intent = new Intent(this, MulityimageActivity.class);
            startActivity(intent);
            dialog.dismiss();
            finish();
        });
        btnYes.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Parses a response of the form {"data":[{"big_thumb":...,"small_thumb":...}]} and appends
     * each pair, prefixed with MAIN_BASE_URL, to the static end-frame lists, big first then small,
     * so an index refers to the same frame in both lists while every entry has both keys. Entries
     * are added to whatever the lists already hold, and a JSONException ends the loop and is only
     * logged.
     */
    private void setEndFrameList(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray jsonArray = obj.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyApplication.endFrameBigThumbArr.add(MyApplication.MAIN_BASE_URL + jsonObject.getString("big_thumb"));
                MyApplication.endFrameSmallThumbArr.add(MyApplication.MAIN_BASE_URL + jsonObject.getString("small_thumb"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks the bundled stiker.zip asset into <sticker path>/stiker only when that folder does
     * not exist yet, so later launches reuse the copy; an unzip IOException is only logged.
     */
    private void loadStaticSticker() {
        String path = Glob.getStickerPath(this);
        File file = new File(path + "/" + "stiker");
        if (!file.exists()) {
            try {
                FileZipOperation.unzip(getAssets().open("stiker.zip"), path + "/" + "stiker");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the category list from the subfolders of the sticker path, one unselected entry per
     * folder pointing at its thumb.png; every earlier selection is lost, so callers mark a
     * category selected again afterwards.
     */
    private void loadStickerCategory() {
        stickerCategoryArrayList.clear();
        File directory = new File(Glob.getStickerPath(this));
        for (File child : directory.listFiles()) {
            stickerCategoryArrayList.add(new StickerCategoryModel(child.getAbsolutePath() + "/" + "thumb.png", false));
            Log.e("loadStickerCategory: ", child.getAbsolutePath() + "/" + "thumb.png");
        }
    }

    /**
     * Replaces stickerArrayList with every file in the category folder whose absolute path does
     * not contain "thumb", which keeps the category icon out of the grid; a name that is not a
     * folder leaves the list empty. Adapters showing the list are notified by the caller, not
     * here.
     */
    public void loadStickerStorage(String category) {
        stickername = category;
        stickerArrayList.clear();
        File file = new File(Glob.getStickerPath(this) + "/" + stickername);
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (!child.getAbsolutePath().contains("thumb")) {
                    stickerArrayList.add(child.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Binds the horizontal category strip and the "more" button that opens StickerStoreActivity
     * with request 444; the button needs a connection, and when an interstitial is loaded it shows
     * a loader for 800 ms, then the ad.
     */
    private void rvcat_strickers() {
        stickerMore = findViewById(R.id.stickerMore);
        rvcat_strickers = findViewById(R.id.rvcat_strickers);
        rvcat_strickers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        stickerCategoryAdapter = new StickerCategoryAdapter();
        rvcat_strickers.setAdapter(stickerCategoryAdapter);

        stickerMore.setOnClickListener(view -> {
            if (Ads.isOnline(this)) {
                if (MyApplication.googleInterstitialAd != null && MyApplication.googleInterstitialAd.isLoaded()) {
                    Utils.showLoader2(this);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Utils.dialogLoader != null) {
                                Utils.dialogLoader.dismiss();
                            }
                            MyApplication.googleInterstitialAd.show();
                            // The store opens only from onAdClosed, so closing the ad is what
                            // continues the flow; the listener is attached right after show().
                            MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Ads.showFullScreenAd(AddStartTitleActivity.this, false);
                                    Intent intent = new Intent(AddStartTitleActivity.this, StickerStoreActivity.class);
                                    startActivityForResult(intent, 444);
                                }
                            });
                        }
                    }, 800);
                } else {
                    // No loaded interstitial: the store opens straight away with the same request
                    // code.
                    Intent intent = new Intent(this, StickerStoreActivity.class);
                    startActivityForResult(intent, 444);
                }
            } else {
                Toast.makeText(this.application, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the layout, sets the default capture size and wires the three tabs and the next
     * button; each tab switches which of the frame list, sticker grid and sticker strip is visible
     * and moves the pink background to its own label.
     */
    private void setview() {
        RecyclerView rvFrames = findViewById(R.id.rvFrames);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(view -> {
            finish();
        });
        scaleRelLayout = findViewById(R.id.scaleRelLayout);
        rvselect = findViewById(R.id.rvselect_strickers);
        // The sticker grid shows six stickers per row.
        rvselect.setLayoutManager(new GridLayoutManager(this, 6));
        llContainer = findViewById(R.id.llContainer);
        LinearLayout llFrameTitle = findViewById(R.id.llFrameTitle);
        LinearLayout llTextSticker = findViewById(R.id.llTextSticker);
        LinearLayout llSticker = findViewById(R.id.llSticker);
        stickerLayout = findViewById(R.id.stickerLayout);

        rvselect.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);

        rvFrames.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        LinearLayout llStickerMain = findViewById(R.id.llStickerMain);
        LinearLayout llTextStickerMain = findViewById(R.id.llTextStickerMain);
        LinearLayout llTitles = findViewById(R.id.llTitles);
        imgFramePreview = findViewById(R.id.imgFramePreview);
        // Until another frame is chosen, captures are scaled to the pixel size of the bundled big
        // start frame.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.img_start_frame_big);
        previewFrameHeight = bitmapDrawable.getBitmap().getHeight();
        previewFrameWidth = bitmapDrawable.getBitmap().getWidth();
        adapterStartEndFrames = new AdapterStartEndFrames();
        rvFrames.setAdapter(adapterStartEndFrames);

        imgNext = findViewById(R.id.imgNext);
        ProgressBarsaveData = findViewById(R.id.ProgressBarsaveData);
        ProgressBarsaveData.setVisibility(View.GONE);
        imgNext.setVisibility(View.VISIBLE);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Select Start Title");
        // Showing the progress bar first marks the screen busy, so the tab and row listeners
        // ignore clicks until onResume hides it again.
        imgNext.setOnClickListener(v -> {
            ProgressBarsaveData.setVisibility(View.VISIBLE);
            imgNext.setVisibility(View.GONE);
            // Every sticker's push view is hidden before the layout is drawn, so the capture in
            // the next step is taken with all stickers in that state.
            for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
            }
            // start_title.png is written synchronously before any navigation, so the file is
            // already on disk when the next screen opens.
            createBitmapFromView(scaleRelLayout);

            // When an interstitial is shown, AddEndTitleActivity opens only from its onAdClosed;
            // otherwise it opens at once, and both paths pass selectedPos as the "Selected" extra.
            boolean adShown = Ads.showFullScreenAd(AddStartTitleActivity.this, true);
            if (adShown) {
                MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(AddStartTitleActivity.this, AddEndTitleActivity.class);
                        intent.putExtra("Selected", selectedPos);
                        startActivity(intent);
                        Ads.showFullScreenAd(AddStartTitleActivity.this, false);
                    }
                });
            } else {
                Intent intent = new Intent(AddStartTitleActivity.this, AddEndTitleActivity.class);
                intent.putExtra("Selected", selectedPos);
                startActivity(intent);
            }
        });

        // Returns to the frame list; ignored while a save is in progress.
        llTitles.setOnClickListener(v -> {
            if(ProgressBarsaveData.getVisibility()==View.VISIBLE){
                return;
            }
            rvFrames.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.GONE);
            rvselect.setVisibility(View.GONE);
            llFrameTitle.setBackground(getResources().getDrawable(R.drawable.bg_pink_rounded));
            llSticker.setBackground(getResources().getDrawable(R.drawable.bg_gray_rounded));
            llTextSticker.setBackground(getResources().getDrawable(R.drawable.bg_gray_rounded));
        });

        llTextStickerMain.setOnClickListener(v -> {
            if(ProgressBarsaveData.getVisibility()==View.VISIBLE){
                return;
            }
            // Request 5555 brings back a rendered text bitmap, which onActivityResult places as a
            // text sticker.
            Intent intent = new Intent(this, TextnewActivity.class);
            startActivityForResult(intent, 5555);
            llTextSticker.setBackground(getResources().getDrawable(R.drawable.bg_pink_rounded));
            llSticker.setBackground(getResources().getDrawable(R.drawable.bg_gray_rounded));
            llFrameTitle.setBackground(getResources().getDrawable(R.drawable.bg_gray_rounded));
            Ads.animationPopUp(llTextStickerMain);
            rvFrames.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            rvselect.setVisibility(View.GONE);
        });
        llStickerMain.setOnClickListener(v -> {
            if(ProgressBarsaveData.getVisibility()==View.VISIBLE){
                return;
            }
            rvFrames.setVisibility(View.GONE);
            llSticker.setBackground(getResources().getDrawable(R.drawable.bg_pink_rounded));
            llTextSticker.setBackground(getResources().getDrawable(R.drawable.bg_gray_rounded));
            llFrameTitle.setBackground(getResources().getDrawable(R.drawable.bg_gray_rounded));
            Ads.animationPopUp(llStickerMain);
            rvselect.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.VISIBLE);
            // A new GalleryAdapter over stickerArrayList is built each time this tab opens, and
            // setClick has to follow because it attaches the item listener to that new instance.
            galleryAdapter = new GalleryAdapter(stickerArrayList, AddStartTitleActivity.this);
            rvselect.setAdapter(galleryAdapter);
            setClick();
        });
    }

    /**
     * Adds the tapped sticker file as a new sticker view; every click adds one, but when
     * showInterCountSticker equals MyApplication.stickerFrameShowFullCount the counter resets and,
     * if an interstitial is loaded, the add waits until the ad closes. With a count of 3, clicks
     * one to three add at once and raise the counter to 3, the fourth goes through the ad check
     * and resets it, and the cycle repeats every four clicks.
     */
    private void setClick() {
        galleryAdapter.setOnItemClickListener((views, path) -> {
            if (showInterCountSticker == MyApplication.stickerFrameShowFullCount) {
                showInterCountSticker = 0;
                if (MyApplication.googleInterstitialAd != null && MyApplication.googleInterstitialAd.isLoaded()) {
                    // A loader covers the 800 ms pause before the interstitial is shown.
                    Utils.showLoader2(AddStartTitleActivity.this);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Utils.dialogLoader != null) {
                                Utils.dialogLoader.dismiss();
                            }
                            MyApplication.googleInterstitialAd.show();
                            MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Ads.showFullScreenAd(AddStartTitleActivity.this, false);
                                    // Inflating with llContainer as the root attaches the sticker
                                    // layout to it and returns llContainer itself, so its last
                                    // child is the view just added.
                                    Bitmap stickerBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                                    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
                                    sfv = (ClgSingleFingerView) view.getChildAt(view.getChildCount() - 1);

                                    // Both the tag and the StickerData carry the list size before
                                    // the add, which is the new entry's index, and
                                    // Utils.selectedPos then points at it; with two stickers
                                    // already placed, the third gets index 2 and selectedPos
                                    // becomes 2.
                                    sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                                    Utils.clgstickerviewsList.add(new StickerData(sfv, Utils.clgstickerviewsList.size()));
                                    Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
                                    BitmapDrawable d = new BitmapDrawable(getResources(), stickerBitmap);
                                    sfv.setDrawable(d);
                                    sfv.showPushView();
                                    // hidePushView runs on every entry, the one just shown
                                    // included, so the add ends with no push view showing.
                                    for (int j = 0; j < Utils.clgstickerviewsList.size(); j++) {
                                        Utils.clgstickerviewsList.get(j).singlefview.hidePushView();
                                    }
                                }
                            });
                        }
                    }, 800);
                } else {
                    // No loaded interstitial: the sticker is added immediately with the same steps
                    // as after the ad.
                    Bitmap stickerBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
                    sfv = (ClgSingleFingerView) view.getChildAt(view.getChildCount() - 1);

                    sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                    Utils.clgstickerviewsList.add(new StickerData(sfv, Utils.clgstickerviewsList.size()));
                    Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
                    BitmapDrawable d = new BitmapDrawable(getResources(), stickerBitmap);
                    sfv.setDrawable(d);
                    sfv.showPushView();
                    for (int j = 0; j < Utils.clgstickerviewsList.size(); j++) {
                        Utils.clgstickerviewsList.get(j).singlefview.hidePushView();
                    }
                }
            } else {
                // The counter grows only on clicks that skip the ad check.
                showInterCountSticker++;
                // Same add steps as in the ad path above.
                Bitmap stickerBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                FrameLayout view = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
                sfv = (ClgSingleFingerView) view.getChildAt(view.getChildCount() - 1);

                sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                Utils.clgstickerviewsList.add(new StickerData(sfv, Utils.clgstickerviewsList.size()));
                Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
                BitmapDrawable d = new BitmapDrawable(getResources(), stickerBitmap);
                sfv.setDrawable(d);
                sfv.showPushView();
                for (int j = 0; j < Utils.clgstickerviewsList.size(); j++) {
                    Utils.clgstickerviewsList.get(j).singlefview.hidePushView();
                }
            }
        });
    }

    /**
     * Handles both child screens: 444 is the sticker store and 5555 the text editor, and nothing
     * is placed or selected unless the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On every return, whatever the request code, edit mode is turned off and a new
        // interstitial replaces the shared MyApplication instance and starts loading.
        application.isEditModeEnable = false;
        MyApplication.googleInterstitialAd = new InterstitialAd(getApplicationContext());
        MyApplication.googleInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        MyApplication.googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (resultCode == RESULT_OK) {
            if (requestCode != 444) {
                if (requestCode == 5555) {
                    // Same attach-and-register steps as in setClick, but the drawable is the
                    // bitmap that TextnewActivity left in its static bmap_text_new.
                    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
                    sfv2 = (ClgSingleFingerView) view.getChildAt(view.getChildCount() - 1);
                    sfv2.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                    Utils.clgstickerviewsList.add(new StickerData(sfv2, Utils.clgstickerviewsList.size()));
                    Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
                    BitmapDrawable d = new BitmapDrawable(getResources(), TextnewActivity.bmap_text_new);
                    sfv2.setDrawable(d);
                    sfv2.showPushView();
                    for (int j = 0; j < Utils.clgstickerviewsList.size(); j++) {
                        Utils.clgstickerviewsList.get(j).singlefview.hidePushView();
                    }
                }
            } else {
                // Categories are re-read because the store may have added a folder; the returned
                // name, with spaces removed, is matched against each category's thumb path, and a
                // match becomes the only selected category and fills the sticker list. The loop
                // has no break, so with several matches the last one keeps the highlight.
                loadStickerCategory();
                String resultPath = data.getStringExtra("result");
                resultPath = resultPath.replaceAll(" ", "");
                for (int i = 0; i < stickerCategoryArrayList.size(); i++) {
                    if (stickerCategoryArrayList.get(i).getPath().contains(resultPath)) {

                        for (int j = 0; j < stickerCategoryArrayList.size(); j++) {
                            stickerCategoryArrayList.get(j).setSelected(false);
                        }

                        stickerCategoryArrayList.get(i).setSelected(true);
                        loadStickerStorage(resultPath);
                        galleryAdapter.notifyDataSetChanged();
                        stickerCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Draws the title layout into a bitmap at its measured size, so it must already be laid out,
     * then center-crops that bitmap into one of the current frame size: the larger scale factor
     * fills the target and the overflow is cut evenly from both sides. A 1080x1080 layout into a
     * 720x1280 frame gives xScale 0.667 and yScale 1.185, so scale 1.185 and a 1280x1280 rect at
     * left -280, top 0, cutting 280 px from each side.
     */
    public void createBitmapFromView(RelativeLayout scaleRelLayout) {
        Bitmap returnedBitmap = Bitmap.createBitmap(scaleRelLayout.getMeasuredWidth(), scaleRelLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        scaleRelLayout.draw(c);

        int targetWidth = previewFrameWidth;
        int targetHeight = previewFrameHeight;
        int sourceWidth = returnedBitmap.getWidth();
        int sourceHeight = returnedBitmap.getHeight();

        float xScale = (float) targetWidth / sourceWidth;
        float yScale = (float) targetHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        float left = (targetWidth - scaledWidth) / 2;
        float top = (targetHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, returnedBitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        // A null source rect scales the whole capture into targetRect; anything outside the
        // destination bitmap is clipped.
        canvas.drawBitmap(returnedBitmap, null, targetRect, null);

        method_save_bitmap(dest);
    }

    /**
     * Writes the bitmap as start_title.png in the temporary titles folder, creating the folder
     * when missing and deleting an earlier file first, so each save replaces the last. The quality
     * value has no effect on PNG output, and an IOException is only logged.
     */
    private void method_save_bitmap(Bitmap textBitmap) {
        if (!FileUtils.TEMP_DIRECTORY_TITLES.exists()) {
            FileUtils.TEMP_DIRECTORY_TITLES.mkdirs();
        }
        File imgTEMPFile = new File(FileUtils.TEMP_DIRECTORY_TITLES, "start_title.png");
        OutputStream fout = null;
        try {
            if (imgTEMPFile.exists()) {
                imgTEMPFile.delete();
            }
            fout = new FileOutputStream(imgTEMPFile);

            textBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the busy state set by the next button or the popup's cancel, so coming back from the
     * next screen re-enables the tabs and frame rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ProgressBarsaveData != null && imgNext != null) {
            ProgressBarsaveData.setVisibility(View.GONE);
            imgNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts {"package_name": <this package>} as JSON to the start-frame endpoint when online; on a
     * response whose flag is true, each big and small thumb URL pair is appended to the static
     * start lists and the frame list is refreshed. Offline, nothing is sent and the lists keep
     * their contents.
     */
    public void loadStartFrames() {
        if (Ads.isOnline(this)) {
            final JSONObject bodyObject = new JSONObject();
            StringEntity dataEntity = null;
            try {
                bodyObject.put("package_name", getPackageName());
                dataEntity = new StringEntity(bodyObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            GetData.GetClient(context, false).post(context, MyApplication.MAIN_BASE_URL + MyApplication.FRAME_START, dataEntity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A null body is ignored; a missing flag or data key throws JSONException,
                    // which is only logged.
                    if (response == null) {
                        return;
                    }
                    try {

                        if (response.getBoolean("flag")) {
                            Log.e("dfashdjksahdj", " --- " + response);

                            JSONArray jsonArray = response.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MyApplication.startFrameBigThumbArr.add(MyApplication.MAIN_BASE_URL + jsonObject.getString("big_thumb"));
                                MyApplication.startFrameSmallThumbArr.add(MyApplication.MAIN_BASE_URL + jsonObject.getString("small_thumb"));
                            }
                            adapterStartEndFrames.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                // Both failure overloads only log; the frame lists keep whatever they held.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("failer", String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("failer2", responseString);
                }
            });
        }
    }

    /**
     * Same request as loadStartFrames, sent to the end-frame endpoint instead.
     */
    public void loadEndFrames() {
        if (Ads.isOnline(this)) {
            final JSONObject bodyObject = new JSONObject();
            StringEntity dataEntity = null;
            try {
                bodyObject.put("package_name", getPackageName());
                dataEntity = new StringEntity(bodyObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            GetData.GetClient(context, false).post(context, MyApplication.MAIN_BASE_URL + MyApplication.FRAME_END, dataEntity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response == null) {
                        return;
                    }
                    try {

                        // On flag true, Utils.setTitleEndResDate is called, the raw response is
                        // stored with Utils.setTitleEndResponse, and the stored copy is read back
                        // and parsed by setEndFrameList.
                        if (response.getBoolean("flag")) {
                            Log.e("dfashdjksahdj", " --- " + response);
                            Utils.setTitleEndResDate(AddStartTitleActivity.this);
                            Utils.setTitleEndResponse(AddStartTitleActivity.this, response.toString());
                            setEndFrameList(Utils.getTitleEndResponse(AddStartTitleActivity.this));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("failer", String.valueOf(errorResponse));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("failer2", responseString);
                }
            });
        }
    }


    /**
     * Offers the premium frame at downloadPos: Watch shows the rewarded video when it is loaded,
     * and the download then starts from onRewardedVideoAdClosed once a reward arrived; when the ad
     * is no longer loaded, the download starts at once. Cancel only closes the dialog.
     */
    private Dialog openWatchVideoDialog() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rander);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMsg = dialog.findViewById(R.id.txtMsg);
        txtTitle.setText("Premium Titles");
        txtMsg.setText("Please Watch full video ad to use this Title");
        RelativeLayout rl_watch = dialog.findViewById(R.id.rl_watch);
        RelativeLayout rl_cancel = dialog.findViewById(R.id.rl_cancel);
        Ads.showGoogleNativeAds(this, (LinearLayout) dialog.findViewById(R.id.nativeAdll), true);
        rl_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        rl_watch.setOnClickListener(view -> {
            dialog.dismiss();
            if (MyApplication.mRewardedVideoAd.isLoaded()) {
                MyApplication.mRewardedVideoAd.show();
            } else {
                dialog.dismiss();
                // The name is taken from the last "/" onward, so it keeps its leading slash, e.g.
                // ".../frames/a.png" gives "/a.png"; the adapter builds its existence check from
                // the same form.
                String fileName = MyApplication.startFrameBigThumbArr.get(downloadPos).substring(MyApplication.startFrameBigThumbArr.get(downloadPos).lastIndexOf("/"));
                new DownloadFileFromURL(fileName).execute(MyApplication.startFrameBigThumbArr.get(downloadPos));
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Opens the non-cancelable progress dialog and sets txtProgress, the view onProgressUpdate
     * writes to; onPreExecute calls it before the background work starts.
     */
    private Dialog openDownloadingDialog() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.semi_transparent)));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_downloading_titleimage);
        LinearLayout ll_native_ad = dialog.findViewById(R.id.llFrame);
        TextView txtSpaceForAd = dialog.findViewById(R.id.txtSpaceForAd);
        Ads.showGoogleNativeAds(this, ll_native_ad, true);
        // With no native ad available, the placeholder text takes the ad container's place.
        if (Ads.getGoogleNativeAds() == null) {
            txtSpaceForAd.setVisibility(View.VISIBLE);
            ll_native_ad.setVisibility(View.GONE);
        } else {
            txtSpaceForAd.setVisibility(View.GONE);
            ll_native_ad.setVisibility(View.VISIBLE);
        }
        txtProgress = (TextView) dialog.findViewById(R.id.txtDownloading);
        dialog.show();
        return dialog;
    }

    /**
     * Downloads one frame image into <title images path>titles under the given name, publishing
     * percentages to the downloading dialog; success is reported by returning a message that
     * starts with "Downloaded", the prefix onPostExecute tests.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        private String fileName;

        public DownloadFileFromURL(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Runs on the main thread before the download: closes the ads loading dialog if it is
         * attached, then opens the downloading dialog and keeps it in the activity's dialog field.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (lodingAdsDialog != null) {
                if (lodingAdsDialog.isAdded()) {
                    lodingAdsDialog.dismiss();
                }
            }
            dialog = openDownloadingDialog();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // The content length comes from this connection, while the data is read from a
                // second stream opened on the same URL.
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file

                File file = new File(Glob.getTitleImagesPath(AddStartTitleActivity.this) + "titles");
                // mkdirs creates the titles folder and any missing parents; its false result when
                // the folder already exists is ignored.
                file.mkdirs();
                Log.e("sadjhsadkjsah", " ==--> " + file);

                // The path uses the same name form as the adapter's check, so once the file is
                // complete its row counts as downloaded.
                OutputStream output = new FileOutputStream(file + File.separator + fileName);
                byte data[] = new byte[1024];

                long total = 0;

                // Each read of up to 1024 bytes adds to total and publishes total*100/length;
                // 512000 of 2048000 bytes gives 25, and total being a long keeps the product from
                // overflowing an int on large files.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    Log.d("Progress: ", "" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // The "Downloaded" prefix is what onPostExecute checks before moving the
                // selection.
                return "Downloaded at: " + file + fileName;

            } catch (Exception e) {
                // A download broken off leaves no partial file that would count as downloaded.
                new File(Glob.getTitleImagesPath(AddStartTitleActivity.this) + "titles" + File.separator + fileName).delete();
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }

            // Reached only after an exception; this message does not start with "Downloaded", so
            // selectedPos stays where it was.
            return "Something went wrong";
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                // Values above 100 are shown as 100%; a value that does not parse is logged and
                // skipped.
                if (Integer.parseInt(progress[0]) <= 100) {
                    txtProgress.setText(Integer.parseInt(progress[0]) + "%");
                } else {
                    txtProgress.setText("100%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String message) {
            // The row list refreshes so the new file unlocks its row; a complete download becomes
            // the selected row and its preview is loaded.
            dialog.dismiss();
            if (message.startsWith("Downloaded")) {
                selectedPos = downloadPos;
            }
            adapterStartEndFrames.notifyDataSetChanged();
        }

    }

    /**
     * Lists start frames from MyApplication's two static lists, small thumbnails for the rows and
     * big images for preview and download; both are read at the same position, so the lists have
     * to stay equal in length. Row 0 is the built-in frame and never needs a download.
     */
    class AdapterStartEndFrames extends RecyclerView.Adapter<AdapterStartEndFrames.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame_start_end_title, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows are recycled, so the overlay is reset before the state below is applied.
            holder.viewSemiTrans.setVisibility(View.GONE);

            Log.e("SAdsajhdkasd", " -=-- > " + MyApplication.startFrameBigThumbArr.get(position));
            // Both listener methods return false, which leaves Glide to put the thumbnail or its
            // failure into imgFrame as usual.
            Glide.with(getApplicationContext())
                    .load(MyApplication.startFrameSmallThumbArr.get(position))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.imgFrame);

            // Rows after the first stay locked, with the overlay and download icon shown, until
            // their big image exists in the titles folder.
            if (position > 0) {
                String fileName = MyApplication.startFrameBigThumbArr.get(position).substring(MyApplication.startFrameBigThumbArr.get(position).lastIndexOf("/"));
                holder.imgDownload.setVisibility(View.VISIBLE);
                File file = new File(Glob.getTitleImagesPath(AddStartTitleActivity.this) + "titles/" + fileName);
                Log.e("sdsadshjds", " --- file name -> " + file.getAbsolutePath());
                if (file.exists()) {
                    holder.viewSemiTrans.setVisibility(View.GONE);
                    holder.imgDownload.setVisibility(View.GONE);
                } else {
                    holder.viewSemiTrans.setVisibility(View.VISIBLE);
                    holder.imgDownload.setVisibility(View.VISIBLE);
                }
            } else {
                holder.viewSemiTrans.setVisibility(View.GONE);
                holder.imgDownload.setVisibility(View.GONE);
            }
            // The selected row shows its marker, and binding it decodes the big image from the
            // titles folder into the preview and takes its pixel size as the capture target; this
            // repeats on every rebind, for example after notifyDataSetChanged.
            if (selectedPos == position) {
                holder.imgSelection.setVisibility(View.VISIBLE);
                String fileName = MyApplication.startFrameBigThumbArr.get(position).substring(MyApplication.startFrameBigThumbArr.get(position).lastIndexOf("/"));
                File file = new File(Glob.getTitleImagesPath(AddStartTitleActivity.this) + "titles/" + fileName);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                previewFrameWidth = bitmap.getWidth();
                previewFrameHeight = bitmap.getHeight();
                imgFramePreview.setImageBitmap(bitmap);
            } else {
                holder.imgSelection.setVisibility(View.GONE);
            }
            // Row clicks are ignored while a save is in progress.
            holder.llRow.setOnClickListener(view -> {
                if(ProgressBarsaveData.getVisibility()==View.VISIBLE){
                    return;
                }
                // selectedPos moves only to a frame that is on the device; a row that needs a
                // download is selected by onPostExecute once its file is complete.
                String fileName = MyApplication.startFrameBigThumbArr.get(position).substring(MyApplication.startFrameBigThumbArr.get(position).lastIndexOf("/"));
                File file = new File(Glob.getTitleImagesPath(AddStartTitleActivity.this) + "titles/" + fileName);

                // For rows after the first, an existing file is decoded for the preview and
                // becomes the selection; a missing one records downloadPos and goes through the
                // watch-video dialog when a rewarded ad is loaded, or downloads directly
                // otherwise.
                if (position > 0) {
                    if (file.exists()) {
                        selectedPos = position;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        previewFrameWidth = bitmap.getWidth();
                        previewFrameHeight = bitmap.getHeight();
                        imgFramePreview.setImageBitmap(bitmap);
                        notifyDataSetChanged();
                    } else {
                        downloadPos = position;
                        if (MyApplication.mRewardedVideoAd.isLoaded()) {
                            openWatchVideoDialog();
                        } else {
                            String fileName2 = MyApplication.startFrameBigThumbArr.get(downloadPos).substring(MyApplication.startFrameBigThumbArr.get(downloadPos).lastIndexOf("/"));
                            new DownloadFileFromURL(fileName2).execute(MyApplication.startFrameBigThumbArr.get(downloadPos));
                        }
                    }
                } else {
                    // Row 0 loads its big image from the URL through Glide, while the capture size
                    // comes from the bundled img_start_frame_big drawable.
                    selectedPos = position;
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.img_start_frame_big);
                    previewFrameHeight = bitmapDrawable.getBitmap().getHeight();
                    previewFrameWidth = bitmapDrawable.getBitmap().getWidth();
                    Glide.with(getApplicationContext()).load(MyApplication.startFrameBigThumbArr.get(position))
                            .into(imgFramePreview);
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * The row count follows the small-thumbnail list.
         */
        @Override
        public int getItemCount() {
            return MyApplication.startFrameSmallThumbArr.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgFrame, imgDownload, imgSelection;
            View viewSemiTrans;
            LinearLayout llRow;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                imgFrame = itemView.findViewById(R.id.imgFrame);
                imgDownload = itemView.findViewById(R.id.imgDownload);
                imgSelection = itemView.findViewById(R.id.imgSelection);
                viewSemiTrans = itemView.findViewById(R.id.viewSemiTrans);
                llRow = itemView.findViewById(R.id.llRow);
            }
        }
    }

    /**
     * Every rewarded callback except onRewarded and onRewardedVideoCompleted clears the reward
     * flag, so a reward only counts until the next resetting callback.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        onRewarded = false;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        onRewarded = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        onRewarded = false;
    }

    /**
     * Closing always starts loading the next rewarded ad; when the flag is set, the loading dialog
     * is closed if attached and the download for downloadPos starts, and any exception on the way
     * is only logged.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Ads.loadRewardedVideoAd(this, this);
        if (onRewarded) {
            try {
                if (lodingAdsDialog != null) {
                    if (lodingAdsDialog.isAdded()) {
                        lodingAdsDialog.dismiss();
                    }
                }
                String fileName = MyApplication.startFrameBigThumbArr.get(downloadPos).substring(MyApplication.startFrameBigThumbArr.get(downloadPos).lastIndexOf("/"));
                new DownloadFileFromURL(fileName).execute(MyApplication.startFrameBigThumbArr.get(downloadPos));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only sets the flag; the download waits for onRewardedVideoAdClosed.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        onRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        onRewarded = false;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        onRewarded = false;
    }

    /**
     * Completing the video also counts as rewarded.
     */
    @Override
    public void onRewardedVideoCompleted() {
        onRewarded = true;
    }

    /**
     * Horizontal strip of sticker categories drawn from each folder's thumb.png; the selected
     * entry gets the pink background, and a tap loads that folder's stickers into the grid.
     */
    private class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            return stickerCategoryArrayList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The thumb is decoded at full size on every bind.
            Bitmap bitmap = BitmapFactory.decodeFile(new File(stickerCategoryArrayList.get(position).getPath()).getAbsolutePath());
            holder.imageView.setImageBitmap(bitmap);
            holder.itemView.setOnClickListener(view -> {
                // Index 7 is the category folder only when it sits seven segments deep:
                // "/s1/s2/s3/s4/s5/s6/cat/thumb.png" splits with an empty first element, so
                // pathParts[7] is "cat".
                String[] pathParts = stickerCategoryArrayList.get(position).getPath().split("/");
                Log.e("onClick: ", pathParts[7]);

                // Everything is cleared first so that exactly one category stays marked.
                for (int i = 0; i < stickerCategoryArrayList.size(); i++) {
                    stickerCategoryArrayList.get(i).setSelected(false);
                }

                stickerCategoryArrayList.get(position).setSelected(true);
                loadStickerStorage(pathParts[7]);
                notifyDataSetChanged();
                // Both adapters refresh: this strip for the highlight, and the gallery for the new
                // sticker list.
                galleryAdapter.notifyDataSetChanged();
            });
            if (stickerCategoryArrayList.get(position).isSelected()) {
                holder.imageView.setBackgroundResource(R.drawable.bg_pink_rounded);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.bg_gray_rounded);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StickerCategoryAdapter.ViewHolder(inflater.inflate(R.layout.stickercat_list_item, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.item_sticker_category);
            }
        }
    }
}
