/*
 * Lets the user pick an end-title frame, place image and text stickers on it, and save the result
 * as the last slide of the video. The frame rows come from MyApplication.endFrameSmallThumbArr and
 * endFrameBigThumbArr. Row 0 is loaded directly. Other rows are downloaded into the titles folder,
 * sometimes after a rewarded video ad. Each sticker is inflated into llContainer and recorded in
 * the shared Utils.clgstickerviewsList. On Next, scaleRelLayout is rendered to end_title.png, the
 * SelectedImage files are renumbered, and the app's selected-image list is rebuilt as start title,
 * images, end title.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.Dialog;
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
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements RewardedVideoAdListener so the rewarded-ad callbacks at the bottom can decide whether
 * a premium frame is downloaded once the ad closes.
 */
public class AddEndTitleActivity extends AppCompatActivity implements RewardedVideoAdListener {


    /**
     * Index of the highlighted frame row. It is seeded from the "Selected" extra, moved by a row
     * tap, and compared against each position in onBindViewHolder.
     */
    private int selectedPos = 0;
    RecyclerView rvselect;
    private GalleryAdapter galleryAdapter;
    private ProgressBar ProgressBarsaveData;
    private TextView txtProgress;
    /**
     * sfv holds the image sticker added most recently and sfv2 the text sticker added most
     * recently. Every sticker also stays reachable through Utils.clgstickerviewsList.
     */
    ClgSingleFingerView sfv;
    ClgSingleFingerView sfv2;
    FrameLayout llContainer;
    private AdapterStartEndFrames adapterStartEndFrames;
    private LinearLayout stickerLayout;
    private Dialog dialog;
    /**
     * Row whose frame is waiting to be downloaded. It is kept in a field because the watch dialog
     * and onRewardedVideoAdClosed read it after the row's click handler has returned.
     */
    private int downloadPos;
    private ImageView imgNext;
    private MyApplication application;
    /**
     * Set true by onRewarded and onRewardedVideoCompleted and false by every other callback.
     * onRewardedVideoAdClosed reads it to decide whether to start the download.
     */
    private boolean onRewarded = false;
    /**
     * Output size used by createBitmapFromView. It starts as the size of img_start_frame_big, and
     * it is replaced by the decoded frame's pixel size whenever a downloaded frame is previewed.
     */
    int previewFrameWidth;
    int previewFrameHeight;
    private ImageView imgFramePreview;
    ArrayList<String> stickerArrayList = new ArrayList();
    /**
     * Static copy of the last category name passed to loadStickerStorage.
     */
    public static String stickername;
    public RecyclerView rvcat_strickers;
    RelativeLayout scaleRelLayout;
    RelativeLayout stickerMore;
    /**
     * One model per entry under the sticker root. Each model's path points at that entry's
     * thumb.png.
     */
    ArrayList<StickerCategoryModel> stickerCategoryArrayList = new ArrayList();
    LayoutInflater inflater;
    /**
     * Counts stickers added since the last interstitial attempt. setClick resets it to 0 when it
     * reaches MyApplication.stickerFrameShowFullCount.
     */
    private int showInterCountSticker = 0;
    StickerCategoryAdapter stickerCategoryAdapter;
    LoadingDialog lodingAdsDialog;

    /**
     * The call order matters. loadStaticSticker must extract the bundled "stiker" folder before
     * loadStickerCategory lists the sticker root. That list must be non-empty before get(0) below.
     * setview creates rvselect and the tab listeners that later use the sticker lists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_start_end_title);
        inflater = LayoutInflater.from(this);
        // The false flag is passed as-is to Ads.showFullScreenAd. On Next the same call is made
        // with true, and its return value is used there.
        Ads.showFullScreenAd(this,false);
        Ads.showBannerAds(this);

        // Registers this activity as the rewarded-ad listener. The callbacks below depend on this.
        Ads.loadRewardedVideoAd(this, AddEndTitleActivity.this);


        lodingAdsDialog = new LoadingDialog();
        // The loading dialog is not cancelable. DownloadFileFromURL.onPreExecute dismisses it if
        // it is showing.
        lodingAdsDialog.setCancelable(false);

        application = MyApplication.getInstance();
        // isEditModeEnable is set to false again on Next and in onActivityResult.
        application.isEditModeEnable = true;

        // getExtras() must not be null, so the launching intent has to carry extras. If the
        // "Selected" key is absent, getInt returns 0 and the first row is preselected.
        selectedPos = getIntent().getExtras().getInt("Selected");
        setview();
        loadStaticSticker();
        loadStickerCategory();
        loadStickerStorage("stiker");
        // Throws if the sticker root lists no entries. The entry marked is the first one in
        // listFiles order, and Java does not specify that order.
        stickerCategoryArrayList.get(0).setSelected(true);
        rvcat_strickers();


    }

    /**
     * Unzips the bundled stiker.zip only when the target folder is absent, so later launches reuse
     * the extracted files. An IOException is only logged, and the category then stays missing.
     */
    private void loadStaticSticker() {
        if (!new File(Glob.getStickerPath(this) + "/" + "stiker").exists()) {
            try {
                FileZipOperation.unzip(getAssets().open("stiker.zip"), Glob.getStickerPath(this) + "/" + "stiker");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void loadStickerCategory() {
        // The list is rebuilt from scratch on each call, so every selection flag is reset to
        // false. Callers must mark a selection again afterwards.
        stickerCategoryArrayList.clear();
        File[] categoryDirs = (new File(Glob.getStickerPath(this))).listFiles();

        // Every listed entry, whether a folder or a file, becomes a model whose path is
        // <entry>/thumb.png.
        for (File categoryDir : categoryDirs) {
            StickerCategoryModel categoryModel = new StickerCategoryModel(categoryDir.getAbsolutePath() + "/" + "thumb.png", false);
            stickerCategoryArrayList.add(categoryModel);
            Log.e("loadStickerCategory: ", categoryDir.getAbsolutePath() + "/" + "thumb.png");
        }

    }

    /**
     * Fills stickerArrayList with the full path of each file in <sticker root>/<stickername>. If
     * the folder does not exist, the list stays empty.
     */
    public void loadStickerStorage(String stickername) {
        AddEndTitleActivity.stickername = stickername;
        // The list is cleared and refilled in place rather than replaced by a new list.
        stickerArrayList.clear();
        File categoryDir = new File(Glob.getStickerPath(this) + "/" + stickername);
        if (categoryDir.isDirectory()) {
            for (File file : categoryDir.listFiles()) {
                // The "thumb" test runs on the whole absolute path, not just the file name. It
                // keeps the category thumbnail out of the sticker grid.
                if (!file.getAbsolutePath().contains("thumb")) {
                    stickerArrayList.add(file.getAbsolutePath());

                }

            }
        }

    }

    /**
     * Binds the horizontal category strip and the "more stickers" button, which opens
     * StickerStoreActivity for request code 444.
     */
    private void rvcat_strickers() {
        stickerMore= findViewById(R.id.stickerMore);
        rvcat_strickers = findViewById(R.id.rvcat_strickers);
        rvcat_strickers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerCategoryAdapter = new StickerCategoryAdapter();
        rvcat_strickers.setAdapter(stickerCategoryAdapter);

        stickerMore.setOnClickListener(view -> {
            // Offline taps only show a toast. Online taps go through the interstitial first when
            // one is loaded, and go straight to the store otherwise.
            if (Ads.isOnline(this)) {
                if (MyApplication.googleInterstitialAd != null && MyApplication.googleInterstitialAd.isLoaded()) {
                    Utils.showLoader2(this);
                    // The loader stays up for 800 ms before the ad is shown. The listener is
                    // attached right after show(), and its onAdClosed opens the store.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Utils.dialogLoader != null) {
                                Utils.dialogLoader.dismiss();
                            }
                            MyApplication.googleInterstitialAd.show();
                            MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Ads.showFullScreenAd(AddEndTitleActivity.this,false);
                                    startActivityForResult(new Intent(AddEndTitleActivity.this, StickerStoreActivity.class), 444);
                                }
                            });
                        }
                    }, 800);
                } else {
                    startActivityForResult(new Intent(this, StickerStoreActivity.class), 444);
                }
            } else {
                Toast.makeText(application, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the three tabs (frames, text, stickers), the preview, and the Next button. The frames
     * tab is the active tab at start.
     */
    private void setview() {
        RecyclerView rvFrames = findViewById(R.id.rvFrames);
        AddEndTitleActivity activity = AddEndTitleActivity.this;

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(v -> activity.finish());

        scaleRelLayout = findViewById(R.id.scaleRelLayout);
        rvselect = ((RecyclerView) findViewById(R.id.rvselect_strickers));
        // Stickers appear in a grid of six columns.
        rvselect.setLayoutManager(new GridLayoutManager(this, 6));
        llContainer = findViewById(R.id.llContainer);
        stickerLayout = findViewById(R.id.stickerLayout);
        // Both sticker panels start hidden, so only the frame strip is visible.
        rvselect.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);


        rvFrames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        LinearLayout llFrameTitle = findViewById(R.id.llFrameTitle);
        LinearLayout llTextSticker = findViewById(R.id.llTextSticker);
        LinearLayout llSticker = findViewById(R.id.llSticker);

        LinearLayout llStickerMain = findViewById(R.id.llStickerMain);
        LinearLayout llTextStickerMain = findViewById(R.id.llTextStickerMain);

        LinearLayout llTitles = findViewById(R.id.llTitles);

        imgFramePreview = findViewById(R.id.imgFramePreview);
        // The default output size comes from the bundled big start frame. It is used until a
        // downloaded frame is decoded, and again when row 0 is tapped.
        BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.img_start_frame_big);
        previewFrameHeight = d.getBitmap().getHeight();
        previewFrameWidth = d.getBitmap().getWidth();

        adapterStartEndFrames = new AdapterStartEndFrames();
        rvFrames.setAdapter(adapterStartEndFrames);


        // Brings the preselected row into view. It is highlighted in onBindViewHolder by comparing
        // each position with selectedPos.
        rvFrames.scrollToPosition(selectedPos);
        imgNext = findViewById(R.id.imgNext);


        ProgressBarsaveData = findViewById(R.id.ProgressBarsaveData);
        ProgressBarsaveData.setVisibility(View.GONE);
        imgNext.setVisibility(View.VISIBLE);


        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Select End Title");

        llFrameTitle.setBackground(getResources().getDrawable(R.drawable.bg_pink_rounded));

        // A visible ProgressBarsaveData acts as the busy flag. The tab listeners and frame-row
        // taps return early while it shows. onResume hides it again.
        imgNext.setOnClickListener(v -> {
            activity.ProgressBarsaveData.setVisibility(View.VISIBLE);
            activity.imgNext.setVisibility(View.GONE);
            // Hides every sticker's controls before rendering, so they are not drawn into
            // end_title.png.
            for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
            }
            // Renders and saves synchronously on the UI thread, before any navigation happens.
            createBitmapFromView(activity.scaleRelLayout);
            activity.application.isEditModeEnable = false;
            // When showFullScreenAd returns true, navigation waits for the ad's onAdClosed.
            // Otherwise it happens at once.
            if (Ads.showFullScreenAd(activity,true)) {
                MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        activity.startActivity(new Intent(activity, MulityimageActivity.class));
                        // Needs the static AddStartTitleActivity.addStartTitleActivity to be
                        // non-null. Both title screens close together and leave
                        // MulityimageActivity on top.
                        AddStartTitleActivity.addStartTitleActivity.finish();
                        activity.finish();
                        Ads.showFullScreenAd(activity, false);
                    }
                });
            }else {
                activity.startActivity(new Intent(activity, MulityimageActivity.class));
                AddStartTitleActivity.addStartTitleActivity.finish();
                activity.finish();
            }

        });

        // Frames tab. It shows the frame strip, hides both sticker panels, and moves the pink
        // highlight to the frames button.
        llTitles.setOnClickListener(v -> {
            if (activity.ProgressBarsaveData.getVisibility() == View.VISIBLE)
                return;
            rvFrames.setVisibility(View.VISIBLE);
            activity.stickerLayout.setVisibility(View.GONE);
            activity.rvselect.setVisibility(View.GONE);

            llFrameTitle.setBackground(activity.getResources().getDrawable(R.drawable.bg_pink_rounded));
            llSticker.setBackground(activity.getResources().getDrawable(R.drawable.bg_gray_rounded));
            llTextSticker.setBackground(activity.getResources().getDrawable(R.drawable.bg_gray_rounded));
        });

        llTextStickerMain.setOnClickListener(v -> {
            if (activity.ProgressBarsaveData.getVisibility() == View.VISIBLE)
                return;
            // Request 5555 is handled in onActivityResult. It turns TextnewActivity.bmap_text_new
            // into a new sticker.
            activity.startActivityForResult(new Intent(activity, TextnewActivity.class), 5555);
            llTextSticker.setBackground(activity.getResources().getDrawable(R.drawable.bg_pink_rounded));
            llSticker.setBackground(activity.getResources().getDrawable(R.drawable.bg_gray_rounded));
            llFrameTitle.setBackground(activity.getResources().getDrawable(R.drawable.bg_gray_rounded));

            Ads.animationPopUp(llTextStickerMain);
            rvFrames.setVisibility(View.GONE);
            activity.stickerLayout.setVisibility(View.GONE);
            activity.rvselect.setVisibility(View.GONE);

        });
        // Stickers tab. It shows the grid and builds a new GalleryAdapter over the current
        // stickerArrayList.
        llStickerMain.setOnClickListener(v -> {
            if (activity.ProgressBarsaveData.getVisibility() == View.VISIBLE)
                return;
            rvFrames.setVisibility(View.GONE);
            llSticker.setBackground(activity.getResources().getDrawable(R.drawable.bg_pink_rounded));
            llTextSticker.setBackground(activity.getResources().getDrawable(R.drawable.bg_gray_rounded));
            llFrameTitle.setBackground(activity.getResources().getDrawable(R.drawable.bg_gray_rounded));

            Ads.animationPopUp(llStickerMain);
            activity.rvselect.setVisibility(View.VISIBLE);
            activity.stickerLayout.setVisibility(View.VISIBLE);
            activity.galleryAdapter = new GalleryAdapter(activity.stickerArrayList, activity);
            rvselect.setAdapter(activity.galleryAdapter);
            // Must run after galleryAdapter is assigned, because setClick attaches its listener to
            // that field.
            setClick();
        });
    }

    /**
     * Each tap on a gallery image adds it as a sticker. An interstitial is tried on every
     * (stickerFrameShowFullCount + 1)th tap. For example, with a count of 3, taps 1 to 3 raise the
     * counter to 3. Tap 4 resets it to 0 and shows the ad if one is loaded. The sticker is then
     * added when the ad closes.
     */
    private void setClick() {

        AddEndTitleActivity activity = AddEndTitleActivity.this;

        galleryAdapter.setOnItemClickListener((view, path) -> {

            // The counter is reset even when no ad is loaded. In that case the sticker is added
            // immediately in the else branch.
            if (activity.showInterCountSticker == MyApplication.stickerFrameShowFullCount) {
                activity.showInterCountSticker = 0;
                if (MyApplication.googleInterstitialAd != null && MyApplication.googleInterstitialAd.isLoaded()) {
                    Utils.showLoader2(activity);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Utils.dialogLoader != null) {
                                Utils.dialogLoader.dismiss();
                            }
                            MyApplication.googleInterstitialAd.show();
                            MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Ads.showFullScreenAd(activity,false);
                                    // The sticker bitmap is decoded at full file size, with no
                                    // sampling.
                                    Bitmap stickerBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                                    // With llContainer as the root, inflate attaches the new view
                                    // and returns llContainer. The last child is therefore the
                                    // sticker view just added.
                                    FrameLayout fl = (FrameLayout) activity.inflater.inflate(R.layout.raw_image_sticker, activity.llContainer);
                                    activity.sfv = (ClgSingleFingerView) fl.getChildAt(fl.getChildCount() - 1);
                                    // The tag index is the list size before the add, which is the
                                    // index the new StickerData takes.
                                    activity.sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                                    Utils.clgstickerviewsList.add(new StickerData(activity.sfv, Utils.clgstickerviewsList.size()));
                                    // Utils.selectedPos points at the sticker just added.
                                    Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
                                    BitmapDrawable d = new BitmapDrawable(activity.getResources(), stickerBitmap);
                                    activity.sfv.setDrawable(d);
                                    activity.sfv.showPushView();
                                    // This loop also hides the controls just shown on the new
                                    // sticker, so no sticker has visible controls after an add.
                                    for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                                        Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
                                    }
                                }
                            });
                        }
                    }, 800);
                } else {
                    Bitmap stickerBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                    FrameLayout fl = (FrameLayout) activity.inflater.inflate(R.layout.raw_image_sticker, activity.llContainer);
                    activity.sfv = (ClgSingleFingerView) fl.getChildAt(fl.getChildCount() - 1);
                    activity.sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                    Utils.clgstickerviewsList.add(new StickerData(activity.sfv, Utils.clgstickerviewsList.size()));
                    Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
                    BitmapDrawable d = new BitmapDrawable(activity.getResources(), stickerBitmap);
                    activity.sfv.setDrawable(d);
                    activity.sfv.showPushView();
                    for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                        Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
                    }

                }


            } else {
                // The counter only rises on taps that do not trigger the ad attempt.
                activity.showInterCountSticker++;
                Bitmap stickerBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                FrameLayout fl = (FrameLayout) activity.inflater.inflate(R.layout.raw_image_sticker, activity.llContainer);
                activity.sfv = (ClgSingleFingerView) fl.getChildAt(fl.getChildCount() - 1);
                activity.sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                Utils.clgstickerviewsList.add(new StickerData(activity.sfv, Utils.clgstickerviewsList.size()));
                Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
                BitmapDrawable d = new BitmapDrawable(activity.getResources(), stickerBitmap);
                activity.sfv.setDrawable(d);
                activity.sfv.showPushView();
                for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                    Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
                }
            }


        });

    }


    /**
     * Handles the results of StickerStoreActivity (444) and TextnewActivity (5555).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including cancelled ones.
        application.isEditModeEnable = false;
        // Results other than RESULT_OK leave the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 444:
                    // The category list is re-read first, so categories downloaded in the store
                    // appear before the search below.
                    loadStickerCategory();
                    // The "result" extra, with spaces removed, is matched as a substring of each
                    // category's thumb path. If several categories match, each one reloads in
                    // turn, and the last match stays selected.
                    String selectedCat = data.getStringExtra("result").replaceAll(" ", "");
                    for (int i = 0; i < stickerCategoryArrayList.size(); i++) {
                        if (stickerCategoryArrayList.get(i).getPath().contains(selectedCat)) {

                            for (int k = 0; k < stickerCategoryArrayList.size(); k++) {
                                stickerCategoryArrayList.get(k).setSelected(false);
                            }
                            stickerCategoryArrayList.get(i).setSelected(true);
                            loadStickerStorage(selectedCat);
                            galleryAdapter.notifyDataSetChanged();
                            stickerCategoryAdapter.notifyDataSetChanged();
                        }


                    }
                    break;
                case 5555:
                    // Adds a text sticker the same way setClick adds an image sticker. The bitmap
                    // comes from the static TextnewActivity.bmap_text_new.
                    FrameLayout fl = (FrameLayout) this.inflater.inflate(R.layout.raw_image_sticker, this.llContainer);
                    this.sfv2 = (ClgSingleFingerView) fl.getChildAt(fl.getChildCount() - 1);
                    this.sfv2.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                    Utils.clgstickerviewsList.add(new StickerData(this.sfv2, Utils.clgstickerviewsList.size()));
                    Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
                    BitmapDrawable bd_sticker = new BitmapDrawable(getResources(), TextnewActivity.bmap_text_new);
                    this.sfv2.setDrawable(bd_sticker);
                    this.sfv2.showPushView();
                    for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                        Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
                    }
                    break;

            }
        }

    }

    /**
     * Draws the view at its measured size. The view must have been laid out, because
     * Bitmap.createBitmap rejects a width or height of 0.
     */
    public void createBitmapFromView(RelativeLayout view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);


        int newWidth = previewFrameWidth;
        int newHeight = previewFrameHeight;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        float scaleX, scaleY, scaledWidth, scaledHeight, posX, posY;
        // The larger scale fills the target completely and crops the overflow equally on both
        // sides. For example, a 1080x1080 view and a 1280x720 frame give scales of 1.185 and
        // 0.667. At 1.185 the view becomes 1280x1280, so posY is -280 and 280 px are cut off the
        // top and the bottom.
        scaleX = scaleY = Math.max(scaleWidth, scaleHeight);
        scaledWidth = scaleX * width;
        scaledHeight = scaleY * height;
        posX = (newWidth - scaledWidth) / 2;
        posY = (newHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(posX, posY, posX + scaledWidth, posY + scaledHeight);

        // The target bitmap is exactly the frame size and takes its config from the rendered view
        // bitmap.
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        scaledCanvas.drawBitmap(bitmap, null, targetRect, null);


        method_save_bitmap(scaledBitmap);


    }

    /**
     * Writes end_title.png, renumbers the files in SelectedImage so slot 0 is free, copies the
     * start and end titles into the first and last slots, and rebuilds the app's selected-image
     * list with matching paths.
     */
    private void method_save_bitmap(Bitmap bitmap) {

        // mkdirs also creates any missing parent folders of the titles directory.
        if (!FileUtils.TEMP_DIRECTORY_TITLES.exists()) {
            FileUtils.TEMP_DIRECTORY_TITLES.mkdirs();
        }


        File endTitleFile = new File(FileUtils.TEMP_DIRECTORY_TITLES, "end_title.png");
        OutputStream outputStream = null;
        try {
            // The old file is deleted first, so the new PNG replaces it completely. PNG is
            // lossless, so the quality value 100 has no effect.
            if (endTitleFile.exists())
                endTitleFile.delete();
            outputStream = new FileOutputStream(endTitleFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // SelectedImage under FileUtils.mSdCard is expected to hold only the user's images, named
        // img<number>.jpg or img<number>.png.
        File dest = new File(FileUtils.mSdCard, "SelectedImage");
        File files[] = dest.listFiles();

        List<String> fileNames = new ArrayList<>();

        for (int i = 0; i < files.length; i++) {
            fileNames.add(files[i].getName());
        }

        // Sorts by the parsed number, not as text. This matters once names have different lengths:
        // as text, img10.jpg sorts before img9.jpg, but numerically img9.jpg comes first.
        Collections.sort(fileNames, new compare());

        // nameIndex starts at the file count and is decremented first, so it walks the sorted names
        // from last to first. Moving the highest name first means no rename lands on a name that
        // has not moved yet: with img00, img01, img02 it renames img02 to img03, then img01 to
        // img02, then img00 to img01.
        int nameIndex = fileNames.size();

        // Shift every image one index up, starting from the last, so index 0 is free for the start title
        for (int i = 0; i < fileNames.size(); i++) {
            nameIndex--;
            Log.e("sadsajdsad_v", " --- > " + (nameIndex + 1) + "jgfklgj" + fileNames.get(nameIndex));
            String numberPart = fileNames.get(nameIndex).replace("img", "");
            // Every name in SelectedImage must be img<digits>.jpg or img<digits>.png; any other
            // name makes parseInt throw and ends the save. imageNumber is only logged; the new name
            // comes from the sorted position nameIndex, not from imageNumber.
            int imageNumber = Integer.parseInt(numberPart.replace(".jpg", "").replace(".png", ""));
            Log.e("tem", "" + imageNumber);

            File from = new File(dest, fileNames.get(nameIndex));
            // The new name always ends in .jpg, even when the source was .png. %02d pads to two
            // digits and simply grows past 99, for example to img100.jpg.
            File to = new File(dest, String.format("img%02d.jpg", nameIndex + 1));
            from.renameTo(to);
            Log.e("sadsajdsad", " --- " + imageNumber + "..." + to.getAbsolutePath());
        }


        // start_title.png must already exist in TEMP_DIRECTORY_TITLES. A failed copy is only
        // logged, and slot 0 is still listed below.
        File fileTitle = new File(FileUtils.TEMP_DIRECTORY_TITLES, "start_title.png");
        File destTitle = new File(dest, String.format("img%02d.jpg", 0));
        try {
            FileUtils.copy(fileTitle, destTitle);
        } catch (IOException e) {
            e.printStackTrace();
        }

        File fileEndTitle = new File(FileUtils.TEMP_DIRECTORY_TITLES, "end_title.png");
        // The end slot is the original file count plus one. For example, with three images: img00
        // is the start title, img01 to img03 are the images, and img04 is the end title.
        File destEndTitle = new File(dest, String.format("img%02d.jpg", fileNames.size() + 1));
        try {
            FileUtils.copy(fileEndTitle, destEndTitle);
        } catch (IOException e) {
            e.printStackTrace();
        }


        ArrayList<ImageData> imageDataList = new ArrayList<>();


        ImageData startData = new ImageData();
        File startFile = new File(dest, String.format("img%02d.jpg", 0));
        startData.setImagePath(startFile.getAbsolutePath());
        imageDataList.add(startData);


        // The middle paths are numbered from getSelectedImages().size(), not from the number of
        // files renamed above.
        for (int i = 0; i < application.getSelectedImages().size(); i++) {
            File middleFile = new File(dest, String.format("img%02d.jpg", i + 1));

            ImageData middleData = new ImageData();
            middleData.setImagePath(middleFile.getAbsolutePath());
            imageDataList.add(middleData);
        }


        ImageData endData = new ImageData();
        File endFile = new File(dest, String.format("img%02d.jpg", fileNames.size() + 1));
        Log.e("SAdsajdlksa", " --> " + endFile.getAbsolutePath());
        endData.setImagePath(endFile.getAbsolutePath());
        imageDataList.add(endData);


        // Both the list and its copy are cleared before the new list is set. isTitlesAdded marks
        // that the titles are now part of the sequence.
        application.getSelectedImages().clear();
        application.getSelectedImagesCopy().clear();
        application.setSelectedImages(imageDataList);
        application.isTitlesAdded = true;

        for (int i = 0; i < application.getSelectedImages().size(); i++) {
            Log.e("dsadsadhsajd", " --- " + application.getSelectedImages().get(i).getImagePath());
        }

    }


    /**
     * Numeric comparator for names like img07.jpg. The subtraction cannot overflow for numbers of
     * this size.
     */
    public class compare implements Comparator<String> {

        @Override
        public int compare(String lhs, String rhs) {
            return extractNumber(lhs) - extractNumber(rhs);
        }

        /**
         * The number between "img" and the last dot is parsed: img07.jpg gives 7, img12.jpg
         * gives 12. A name with no dot, or a non-number there, counts as 0.
         */
        private int extractNumber(String name) {
            int i = 0;
            try {
                int dotIndex = name.lastIndexOf('.');
                String number = name.substring("img".length(), dotIndex);
                i = Integer.parseInt(number);
            } catch (Exception e) {
                i = 0; // if filename does not match the format
            }
            return i;
        }
    }

    /**
     * Returning from an ad or another screen re-enables Next and the taps that the progress-bar
     * busy flag blocks. The null check covers the case where the views are not yet bound.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(ProgressBarsaveData != null && imgNext != null) {
            ProgressBarsaveData.setVisibility(View.GONE);
            imgNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Frame strip adapter. The row count comes from endFrameSmallThumbArr, and each row also reads
     * endFrameBigThumbArr at the same index. The big list must therefore be at least as long as
     * the small one.
     */
    class AdapterStartEndFrames extends RecyclerView.Adapter<AdapterStartEndFrames.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame_start_end_title, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {


            // Reset at the start of each bind, because rows are recycled. It stays hidden if the
            // thumbnail fails to load, since only onResourceReady changes it.
            viewHolder.viewSemiTrans.setVisibility(View.GONE);

            Log.e("SAdsajhdkasd", " -=-- > " + MyApplication.endFrameBigThumbArr.get(position));
            // Both listeners return false, so Glide still puts the thumbnail into imgFrame. The
            // download state is decided only after the thumbnail loads.
            Glide.with(AddEndTitleActivity.this.getApplicationContext()).load(MyApplication.endFrameSmallThumbArr.get(position)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    // Row 0 never shows a download badge. Every other row shows the overlay and
                    // badge until its file exists in the titles folder.
                    if (position > 0) {
                        // The substring keeps the leading "/". For example, ".../end5.png" gives
                        // "/end5.png", and the path becomes "<titles path>titles//end5.png".
                        // java.io.File collapses the double separator, so the check matches where
                        // DownloadFileFromURL writes the file.
                        String fileName = MyApplication.endFrameBigThumbArr.get(position).substring(MyApplication.endFrameBigThumbArr.get(position).lastIndexOf("/"));
                        viewHolder.imgDownload.setVisibility(View.VISIBLE);
                        File file = new File(Glob.getTitleImagesPath(AddEndTitleActivity.this) + "titles/" + fileName);
                        Log.e("sdsadshjds", " --- file name -> " + file.getAbsolutePath());

                        if (file.exists()) {
                            viewHolder.viewSemiTrans.setVisibility(View.GONE);
                            viewHolder.imgDownload.setVisibility(View.GONE);
                        } else {
                            viewHolder.viewSemiTrans.setVisibility(View.VISIBLE);
                            viewHolder.imgDownload.setVisibility(View.VISIBLE);
                        }

                    } else {
                        viewHolder.viewSemiTrans.setVisibility(View.GONE);
                        viewHolder.imgDownload.setVisibility(View.GONE);
                    }

                    return false;
                }

            }).into(viewHolder.imgFrame);

            // Binding the selected row also decodes its downloaded frame. This updates both the
            // preview and the output size used when saving.
            if (selectedPos == position) {
                viewHolder.imgSelection.setVisibility(View.VISIBLE);


                String fileName = MyApplication.endFrameBigThumbArr.get(position).substring(MyApplication.endFrameBigThumbArr.get(position).lastIndexOf("/"));
                File file = new File(Glob.getTitleImagesPath(AddEndTitleActivity.this) + "titles/" + fileName);

                // The row preselected from the start title ("Selected") may be a server frame
                // that is not downloaded yet; it shows once a tap on the row has fetched it.
                if (file.exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);

                    previewFrameWidth = bitmap.getWidth();
                    previewFrameHeight = bitmap.getHeight();

                    imgFramePreview.setImageBitmap(bitmap);
                }

            } else {
                viewHolder.imgSelection.setVisibility(View.GONE);
            }


            // A tap moves the selection first, even when a download then starts. onPostExecute
            // refreshes the strip once the file exists.
            viewHolder.llRow.setOnClickListener(v -> {

                if (AddEndTitleActivity.this.ProgressBarsaveData.getVisibility() == View.VISIBLE)
                    return;
                AddEndTitleActivity.this.selectedPos = position;

                String fileName = MyApplication.endFrameBigThumbArr.get(position).substring(MyApplication.endFrameBigThumbArr.get(position).lastIndexOf("/"));
                File file = new File(Glob.getTitleImagesPath(AddEndTitleActivity.this) + "titles/" + fileName);

                if (position > 0) {

                    if (file.exists()) {

                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);

                        previewFrameWidth = bitmap.getWidth();
                        previewFrameHeight = bitmap.getHeight();

                        imgFramePreview.setImageBitmap(bitmap);

                        notifyDataSetChanged();

                    } else {
                        AddEndTitleActivity.this.downloadPos = position;

                        // With a rewarded ad loaded, the user is asked to watch it. Without one,
                        // the frame downloads at once with no ad.
                        if (MyApplication.mRewardedVideoAd.isLoaded()) {

                            openWatchVideoDialog();

                        } else {
                            String fName = MyApplication.endFrameBigThumbArr.get(AddEndTitleActivity.this.downloadPos).substring(MyApplication.endFrameBigThumbArr.get(AddEndTitleActivity.this.downloadPos).lastIndexOf("/"));
                            new DownloadFileFromURL(fName).execute(MyApplication.endFrameBigThumbArr.get(AddEndTitleActivity.this.downloadPos));
                        }

                    }

                } else {


                    // Row 0 restores the default output size and loads its big frame through Glide
                    // instead of from the titles folder.
                    BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.img_start_frame_big);
                    previewFrameHeight = d.getBitmap().getHeight();
                    previewFrameWidth = d.getBitmap().getWidth();

                    Glide.with(getApplicationContext())
                            .load(MyApplication.endFrameBigThumbArr.get(position))
                            .into(imgFramePreview);

                    notifyDataSetChanged();
                }

            });


        }

        @Override
        public int getItemCount() {
            return MyApplication.endFrameSmallThumbArr.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgFrame, imgDownload, imgSelection;
            LinearLayout llRow;
            View viewSemiTrans;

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
     * Downloads one frame. The file name passed in carries the leading "/" taken from the URL. The
     * URL is the single execute argument.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private String fileName;

        DownloadFileFromURL(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The ad-loading dialog is closed before the progress dialog opens, so the two are not
            // shown together.
            if (lodingAdsDialog != null && lodingAdsDialog.isAdded()) {
                lodingAdsDialog.dismiss();
            }
            dialog = openDownloadingDialog();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL urlPath = new URL(f_url[0]);
                // One connection is opened only to read the content length. urlPath.openStream
                // makes a second request for the bytes.
                URLConnection connection = urlPath.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(urlPath.openStream(), 8192);
                File directory = new File(Glob.getTitleImagesPath(AddEndTitleActivity.this) + "titles");
                // mkdirs also creates any missing parent folders.
                directory.mkdirs();
                Log.e("sadjhsadkjsah", " ==--> " + directory);
                OutputStream output = new FileOutputStream(directory + File.separator + fileName);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percent is total times 100 divided by the length, in integer math. For
                    // example, 4096 of 8192 bytes gives 50.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    Log.d("Progress: ", "" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return "Downloaded at: " + directory + fileName;
            } catch (Exception e) {
                // A download broken off leaves no partial file that would count as downloaded.
                new File(Glob.getTitleImagesPath(AddEndTitleActivity.this) + "titles" + File.separator + fileName).delete();
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                // Values above 100 are shown as 100%. A value that is not a number is only logged.
                if (Integer.parseInt(progress[0]) <= 100) {
                    txtProgress.setText(Integer.parseInt(progress[0]) + "%");
                } else {
                    txtProgress.setText("100%");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Closes the progress dialog stored in the activity's dialog field and redraws the
            // strip, so the row loses its overlay and badge.
            dialog.dismiss();
            adapterStartEndFrames.notifyDataSetChanged();
        }
    }

    /**
     * Premium frame prompt. Watch shows the rewarded ad if it is still loaded, or downloads
     * straight away otherwise. After an ad, the download starts in onRewardedVideoAdClosed only if
     * a reward was granted.
     */
    private Dialog openWatchVideoDialog() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rander);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMsg = dialog.findViewById(R.id.txtMsg);

        Ads.showGoogleNativeAds(this,dialog.findViewById(R.id.nativeAdll),true);

        txtTitle.setText("Premium Titles");
        txtMsg.setText("Please Watch full video ad to use this Title");

        RelativeLayout rlWatch = dialog.findViewById(R.id.rl_watch);
        RelativeLayout rlCancel = dialog.findViewById(R.id.rl_cancel);


        rlCancel.setOnClickListener(v -> dialog.dismiss());
        rlWatch.setOnClickListener(v -> {
            dialog.dismiss();

            if (MyApplication.mRewardedVideoAd.isLoaded()) {
                MyApplication.mRewardedVideoAd.show();
            } else {


                dialog.dismiss();
                String fileName = MyApplication.endFrameBigThumbArr.get(downloadPos).substring(MyApplication.endFrameBigThumbArr.get(downloadPos).lastIndexOf("/"));
                new DownloadFileFromURL(fileName).execute(MyApplication.endFrameBigThumbArr.get(downloadPos));
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Progress dialog for DownloadFileFromURL. txtProgress is rebound to this dialog's text view
     * on each download.
     */
    private Dialog openDownloadingDialog() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.semi_transparent)));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_downloading_titleimage);

        Ads.showGoogleNativeAds(this,dialog.findViewById(R.id.llFrame),true);

        txtProgress = dialog.findViewById(R.id.txtDownloading);
        dialog.show();
        return dialog;
    }






    @Override
    public void onRewardedVideoAdLoaded() {
        // onRewarded is cleared on load, open and start, so a reward from an earlier ad cannot
        // trigger a later download.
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

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next rewarded ad right away, so the next premium tap can offer one.
        Ads.loadRewardedVideoAd(this, AddEndTitleActivity.this);

        // Downloads the frame at downloadPos only if onRewarded or onRewardedVideoCompleted fired
        // during this ad.
        if (onRewarded) {
            try {
                String fName = MyApplication.endFrameBigThumbArr.get(downloadPos).substring(MyApplication.endFrameBigThumbArr.get(downloadPos).lastIndexOf("/"));
                new DownloadFileFromURL(fName).execute(MyApplication.endFrameBigThumbArr.get(downloadPos));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Either onRewarded or onRewardedVideoCompleted alone is enough to allow the download on
        // close.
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

    @Override
    public void onRewardedVideoCompleted() {
        onRewarded = true;
    }

    /**
     * Category strip adapter. The selected category gets the pink background, and a tap loads that
     * category's stickers into stickerArrayList.
     */
    private class StickerCategoryAdapter extends RecyclerView.Adapter<AddEndTitleActivity.StickerCategoryAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            ViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.item_sticker_category);
            }
        }

        @Override
        public int getItemCount() {
            return stickerCategoryArrayList.size();
        }

        public void onBindViewHolder(AddEndTitleActivity.StickerCategoryAdapter.ViewHolder holder, int position) {
            // Decodes the category thumbnail on the UI thread at every bind.
            Bitmap thumb = BitmapFactory.decodeFile((new File(stickerCategoryArrayList.get(position).getPath())).getAbsolutePath());
            holder.imageView.setImageBitmap(thumb);
            holder.itemView.setOnClickListener(view -> {
                // The eighth path segment is taken as the category folder name. The sticker root's
                // path therefore needs enough segments for index 7 to be that folder.
                String[] pathParts = stickerCategoryArrayList.get(position).getPath().split("/");
                Log.e("onClick: ", pathParts[7]);
                // Exactly one category is marked selected, and both strips are redrawn to reflect
                // it.
                for (int k = 0; k < stickerCategoryArrayList.size(); k++) {
                    stickerCategoryArrayList.get(k).setSelected(false);
                }
                stickerCategoryArrayList.get(position).setSelected(true);
                loadStickerStorage(pathParts[7]);
                notifyDataSetChanged();
                galleryAdapter.notifyDataSetChanged();
            });
            if (stickerCategoryArrayList.get(position).isSelected()) {
                holder.imageView.setBackgroundResource(R.drawable.bg_pink_rounded);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.bg_gray_rounded);
            }

        }

        public AddEndTitleActivity.StickerCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddEndTitleActivity.StickerCategoryAdapter.ViewHolder(inflater.inflate(R.layout.stickercat_list_item, parent, false));
        }
    }

}
