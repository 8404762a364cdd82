/*
 * Drives the slideshow preview screen. ImageCreatorService is started with the current theme, and
 * the frames in the application's videoImages list are shown one by one in ivPreview by the
 * self-reposting LockRunnable as that list grows. A MediaPlayer plays the theme's music or a
 * picked track, and a frame-by-frame overlay animation runs on top. Toolbar panels go through
 * comman_color, which hides every panel before one is shown; settings that change the frames go
 * through new_theme_formate and reset, which stop the service, delete old frames and start
 * generation again. Other pickers return through onActivityResult by request code, and stickers
 * and text are stacked in llContainer and tracked in Utils.clgstickerviewsList.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.FrameAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.GalleryAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.MoviewThemeAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.MusicData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.Ratio;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.StickerCategoryModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.Theme;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgSingleFingerView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgTagView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.StickerData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.AnimationsContainer;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileZipOperation;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.mask.FinalMaskBitmap;
import com.dalderia.videomaker.animationvideomaker.moviemaker.music.audio_activity_tab;
import com.dalderia.videomaker.animationvideomaker.moviemaker.service.ImageCreatorService;
import com.dalderia.videomaker.animationvideomaker.moviemaker.themes.THEMES;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the click, seek-bar and frame-picker callbacks itself; its onClick handles only the
 * back arrow and the preview tap, which addListner registers.
 */
public class MulityimageActivity extends AppCompatActivity implements OnClickListener, OnSeekBarChangeListener, FrameAdapter.FrameCallback {
    /**
     * Folder name of the sticker category most recently loaded by loadStickerStorage; it is
     * static, so it outlives this instance.
     */
    public static String stickername;
    /**
     * Loader overlay shown while frames are regenerated; displayImage hides it as soon as a
     * rendered frame is available. It is static, so it refers to the view of the latest instance.
     */
    public static View flLoader;
    /**
     * Snapshot of the sticker and text layer, made by loadProgress at the video size just before
     * the screen moves on to ProgressActivity.
     */
    public static Bitmap final_last_bitmapoverlay;
    /**
     * Per-image display times in seconds, one DurationAdapter item each; a pick is copied into
     * seconds and into the application.
     */
    private Float[] duration = {Float.valueOf(1.0f), Float.valueOf(1.5f), Float.valueOf(2.0f), Float.valueOf(2.5f), Float.valueOf(3.0f), Float.valueOf(4.0f)};
    private ProgressBar ProgressBarsaveData1;
    /**
     * Position in the rendered frames. displayImage advances it, onProgressChanged sets it from
     * the seek bar, and it goes back to 0 when playback stops or runs past the seek bar's max.
     */
    private int frameIndex = 0;
    /**
     * Created when the activity is constructed on the main thread, so every LockRunnable tick and
     * every job posted here runs on that thread.
     */
    private Handler handler = new Handler();
    ImageView img_sticker_cancel;
    private LayoutInflater inflater;
    /**
     * Set only when loadInterestrialFB_1 finds a network; otherwise it stays null, and
     * showIntrestrialFB_1 then goes straight to ProgressActivity.
     */
    public InterstitialAd interstitialAdFB;
    /**
     * Set by the first duration pick; displayImage clears it each time it shows a frame.
     */
    public boolean isShowAd;
    private ImageView ivFramerecycle;
    private ImageView ivOverlay;
    private View ivPlayPause;
    private ImageView ivPreview;
    private ImageView ivStyle_theme;
    private ImageView iv_gifff;
    private TextView iv_next_done;
    private ImageView iveditview;
    private ImageView ivoverlay;
    private boolean ratiochangeboolean = false;
    private int showInterStickerCount;
    private StickerCategoryAdapter stickerCategoryAdapter;
    public RecyclerView rvcat_strickers;
    private RelativeLayout ratioRecylerviewRL;

    private MyApplication application;
    /**
     * Overlay animation on ivOverlay built by manipulateEffect; LockRunnable.play and pause start
     * and stop it together with the preview.
     */
    private AnimationsContainer.FramesSequenceAnimation playingAnimation;
    private FrameLayout llContainer;
    LinearLayout llFramerecycle;
    private LinearLayout llEdit;
    private LinearLayout llFilterList;
    LinearLayout lleditview;
    LinearLayout lloverlay;
    private LinearLayout ll_overlay_layout;
    private LinearLayout ll_edit_view;
    private LinearLayout ll_styletheme_layout;
    private LinearLayout ll_frame_layout;
    private LinearLayout ll_iveditview_click;
    private LinearLayout ll_ivoverlay_click;
    private LinearLayout ll_ivStyle_theme_click;
    private LinearLayout ll_ivFramerecycle_click;
    private LinearLayout ll_ibAddPhoto_click;
    private LinearLayout ll_ibAddMusic_click;
    private LinearLayout ll_ibRatio_click;
    private LinearLayout ll_ibAddStrickers;

    LinearLayout llStyle_theme;
    LinearLayout llAddPhoto;
    LinearLayout llRatio;
    LinearLayout llAddText;
    LinearLayout llAddStrickers;
    LinearLayout llAddDuration;
    LinearLayout llAddMusic;


    private ImageView ibAddPhoto;
    private ImageView ibAddMusic;
    private ImageView ibRatio;
    private ImageView ibAddText;
    private ImageView ibAddStrickers;
    private ImageView ibAddDuration;
    private ImageView ibAddFilter;


    private TextView txtFilter;

    private TextView txtStyle;
    private TextView txtFrame;
    private TextView txtOverlay;
    private TextView txtEdit;
    private TextView txtPhoto;
    private TextView txtMusic;
    private TextView txtRatio;
    private TextView txtText;
    private TextView txtSticker;
    private TextView txtDuration;

    /**
     * Selected images as they were when the preview was last set up; isNeedRestart compares it
     * with the current selection when the gallery returns.
     */
    private ArrayList<ImageData> arrayList;
    private ClgSingleFingerView sfv2;
    /**
     * True until the first duration pick, which flips it and sets isShowAd.
     */
    private boolean isShowFullOnDuration = true;
    private boolean isShowFullOnFilter = true;
    public boolean isShowFullOnTransition = true;
    /**
     * Last border bitmap picked, kept unscaled so reset can scale it again after the video size
     * changes.
     */
    private Bitmap newbmp_framee;
    private RequestManager glide;
    private ClgSingleFingerView sfv;
    private int id;
    private MediaPlayer mPlayer;
    private MoviewThemeAdapter themeAdapter;
    private LinearLayout stickerLayout;
    private RelativeLayout stickerMore;
    private GalleryAdapter galleryAdapter;
    /**
     * Index of the theme that has the check mark in the selection row and whose overlay
     * manipulateEffect(int) last loaded.
     */
    private int selectedIndex;
    private ImageView mIvFrame;
    private RecyclerView recyclerFrameEffect;
    private RecyclerView rvDuration;
    private RecyclerView rvselect;
    private RecyclerView rvThemes;
    private LinearLayout nativeAdll;
    private SeekBar seekBar;
    private TextView tvEndTime;
    private RecyclerView ratioRecylerview;
    private TextView tvTime;
    private RelativeLayout ll_bitmapSF;
    /**
     * The single playback loop; its play, pause and stop drive the preview, the music and the
     * overlay together.
     */
    private LockRunnable lockRunnable = new LockRunnable();
    private ArrayList<StickerCategoryModel> stickerCategoryArrayList = new ArrayList<>();
    private ArrayList<String> stickerArrayList = new ArrayList<>();
    /**
     * Aspect-ratio choices built by rationAdd; RatioAdapter keeps exactly one of them flagged as
     * selected.
     */
    ArrayList<Ratio> ratios;

    /**
     * Playback loop posted on handler. Each run shows one frame and then reposts itself after
     * seconds × 30 ms unless paused, so at 2.5 s per image a frame is shown about every 75 ms.
     */
    class LockRunnable implements Runnable {
        boolean isPause = false;

        ArrayList<ImageData> appList = new ArrayList<>();


        LockRunnable() {
        }

        /**
         * Clears and refills the list rather than replacing it, so later changes to the list
         * passed in do not reach this one.
         */
        void setAppList(ArrayList<ImageData> imageData) {
            appList.clear();
            appList.addAll(imageData);

        }
        /**
         * The frame is shown before the pause check because displayImage may itself call stop,
         * which sets isPause; the check afterwards then ends the loop at the last frame.
         */
        public void run() {
            displayImage();
            if (!isPause) {
                handler.postDelayed(lockRunnable, Math.round(seconds * 30.0f));
            }
        }

        public boolean isPause() {
            return isPause;
        }

        /**
         * Pending ticks are removed before a new one is posted, so repeated calls never leave two
         * loops running. The play/pause icon fades out over 500 ms and is then hidden.
         */
        public void play() {
            if (playingAnimation != null) {
                playingAnimation.start();
            }
            isPause = false;
            playMusic();
            if (!(lockRunnable == null || handler == null)) {
                handler.removeCallbacks(lockRunnable);
            }
            // The delay is rounded to whole milliseconds: 2.0 s per image gives 60 ms and 1.5 s
            // gives 45 ms.
            handler.postDelayed(lockRunnable, Math.round(seconds * 30.0f));
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    ivPlayPause.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animation animation) {
                    ivPlayPause.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            ivPlayPause.startAnimation(animation);
            // When the edit bar was hidden, it is shown again and edit mode is cleared. If the
            // service has finished its frames, it is started again with the current theme.
            if (llEdit.getVisibility() != View.VISIBLE) {
                llEdit.setVisibility(View.VISIBLE);
                application.isEditModeEnable = false;
                if (ImageCreatorService.isImageComplate) {
                    Intent intent = new Intent(getApplicationContext(), ImageCreatorService.class);
                    intent.putExtra("selected_theme", application.getCurrentTheme());
                    startService(intent);
                }
            }
        }

        /**
         * Sets only the flag and does not remove the posted tick. That tick still runs once, shows
         * one more frame and then does not repost. The icon fades in and stays visible because of
         * setFillAfter.
         */
        public void pause() {
            if (playingAnimation != null) {
                playingAnimation.stop();
            }
            isPause = true;
            pauseMusic();
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            ivPlayPause.startAnimation(animation);
            animation.setAnimationListener(new AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    ivPlayPause.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        /**
         * Rewinds to the start. After pause the player is stopped and reinitMusic builds a new one
         * from the current music data, and the time label and the seek bar go back to zero.
         */
        public void stop() {
            pause();
            frameIndex = 0;
            if (mPlayer != null) {
                mPlayer.stop();
            }
            reinitMusic();
            tvTime.setText(String.format("%02d:%02d", 0, 0));
            seekBar.setProgress(frameIndex);
        }
    }

    /**
     * Display time per image in seconds. init replaces this default with the application's value,
     * and it scales both the tick delay and the time labels.
     */
    private float seconds = 2.5f;
    private ArrayList<Theme> themeArrayList = new ArrayList<>();
    /**
     * Files of the current theme folder other than the thumbnail, gathered by manipulateEffect;
     * only their count decides how many overlay frame names are built.
     */
    private ArrayList<String> zip;


    public MulityimageActivity() {
        super();
    }

    /**
     * Decodes each file in the assets' Border folder into a bitmap, in listing order. If listing
     * or a decode throws, the bitmaps decoded so far are returned. The result feeds FrameAdapter,
     * whose position 0 frameClick treats as no frame.
     */
    public static ArrayList<Bitmap> borderArrayList(Activity activity) {
        ArrayList<Bitmap> mainCategorys = new ArrayList<>();
        try {
            for (String str : activity.getAssets().list("Border")) {
                mainCategorys.add(BitmapFactory.decodeStream(activity.getAssets().open("Border" + File.separator + str)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainCategorys;
    }

    /**
     * Asks the media scanner to scan each path. As each scan completes, it deletes the matching
     * media-store row by the content URI it returns; if that delete throws, it retries with the
     * file path parsed as a URI. The paths are copied into an array up front, so callers can clear
     * their list right after the call.
     */
    public static void deleteMediascan(final Context context, ArrayList<String> paths) {
        MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, new OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                try {
                    context.getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        context.getContentResolver().delete(Uri.parse(path), null, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * The order of calls matters. rationAdd must fill ratios before bindView attaches
     * RatioAdapter. loadStaticZip must unpack the bundled theme before initializeSelectionLayout,
     * loadThemes and manipulateEffect(0) read the theme folder. loadStaticSticker must run before
     * loadStickerCategory so that category 0 exists for the get(0) call. init needs at least one
     * selected image.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);


        loadInterestrialFB_1(this);
        Utils.loadNativeFB(MulityimageActivity.this, null);
        Ads.showBannerAds(MulityimageActivity.this);
        Ads.showFullScreenAd(MulityimageActivity.this, false);
        Ads.showGoogleNativeAds(MulityimageActivity.this, null, true);
        Ads.loadRewardedVideoAd(MulityimageActivity.this, null);

        application = MyApplication.getInstance();
        // Frames from an earlier session are dropped before the service starts, so the seek bar's
        // secondary progress counts only new frames.
        application.videoImages.clear();
        // Earlier screens of the selection flow are finished here and again on confirmed exit.
        if (ArrangeActivity.activity != null) {
            ArrangeActivity.activity.finish();
        }
        if (GalleryActivity.activity != null) {
            GalleryActivity.activity.finish();
        }
        // Cleared before the service starts. isNeedRestart, the add-photo button and a confirmed
        // exit set it to true.
        MyApplication.isBreak = false;
        rationAdd();
        Intent intent = new Intent(getApplicationContext(), ImageCreatorService.class);
        intent.putExtra("selected_theme", application.getCurrentTheme());
        startService(intent);
        bindView();
        loadStaticZip();
        initializeSelectionLayout();
        init();
        addListner();

        newclick_andbind();
        this.iv_next_done = (TextView) findViewById(R.id.iv_next_done);
        this.ProgressBarsaveData1 = (ProgressBar) findViewById(R.id.ProgressBarsaveData1);
        this.iv_next_done.setVisibility(View.VISIBLE);
        this.ProgressBarsaveData1.setVisibility(View.GONE);

        // Swaps the Next button for a spinner and starts loadProgress; onResume swaps them back if
        // the user returns to this screen.
        iv_next_done.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(iv_next_done);
                MulityimageActivity.this.method_next_screeen_move();
                MulityimageActivity.this.iv_next_done.setVisibility(View.GONE);
                MulityimageActivity.this.ProgressBarsaveData1.setVisibility(View.VISIBLE);
            }
        });

        loadThemes();
        manipulateEffect(0);
        loadStaticSticker();
        loadStickerCategory();
        loadStickerStorage("stiker");
        stickerCategoryArrayList.get(0).setSelected(true);
        rvcat_strickers();
    }

    /**
     * Rebuilds the category list from the subfolders of the sticker path, each item pointing to
     * that folder's thumb.png. No item starts selected, so callers mark one afterwards.
     */
    private void loadStickerCategory() {
        this.stickerCategoryArrayList.clear();
        // The order of the listing sets the category positions, and onCreate selects position 0.
        for (File file : new File(Glob.getStickerPath(this)).listFiles()) {
            this.stickerCategoryArrayList.add(new StickerCategoryModel(file.getAbsolutePath() + "/thumb.png", false));
            Log.e("loadStickerCategory: ", file.getAbsolutePath() + "/thumb.png");
        }

    }

    /**
     * Fills stickerArrayList with each file of the category folder whose path lacks thumb. A
     * missing folder leaves the list empty. The list object is cleared and refilled rather than
     * replaced, and callers follow with notifyDataSetChanged on galleryAdapter, which was built on
     * it.
     */
    public void loadStickerStorage(String path) {
        stickername = path;
        stickerArrayList.clear();
        File dir1 = new File(Glob.getStickerPath(this) + "/" + stickername);
        if (dir1.isDirectory()) {
            for (File temp_files : dir1.listFiles()) {
                // The substring test drops any file whose full path contains thumb, so thumb.png
                // never appears as a sticker.
                if (!temp_files.getAbsolutePath().contains("thumb")) {
                    stickerArrayList.add(temp_files.getAbsolutePath());
                }
            }
        }
    }


    /**
     * Builds one Theme per folder in the theme path: the name is the folder name, the icon is the
     * folder's theme1/thumb.png and the zip is the folder path. manipulateEffect(int) and the
     * theme store result look up themes in this list by position and by name.
     */
    private void loadThemes() {
        this.themeArrayList.clear();
        File file = new File(Glob.getZipPath(this));
        if (file.isDirectory()) {
            for (File temp_files : file.listFiles()) {
                this.themeArrayList.add(new Theme(temp_files.getAbsoluteFile().getName(), temp_files.getAbsoluteFile() + "/theme1/thumb.png", String.valueOf(temp_files.getAbsoluteFile())));
                for (int i = 0; i < this.themeArrayList.size(); i++) {
                    Log.e("loadThemes name = " + i, this.themeArrayList.get(i).getName());
                    Log.e("loadThemes icon = " + i, this.themeArrayList.get(i).getIcon());
                    Log.e("loadThemes zip = " + i, this.themeArrayList.get(i).getZip());
                }
            }
        }
    }

    /**
     * Unpacks the bundled theme1.zip only when the theme1 folder is missing, so later launches
     * reuse the extracted files. An IOException is printed and leaves the folder absent.
     */
    private void loadStaticZip() {
        if (!new File(Glob.getZipPath(this) + "/theme1").exists()) {
            try {
                FileZipOperation.unzip(getAssets().open("theme1.zip"), Glob.getZipPath(this) + "/theme1");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as loadStaticZip, for the bundled stiker.zip in the sticker path; the stiker folder it
     * creates is the category onCreate loads first.
     */
    private void loadStaticSticker() {
        if (!new File(Glob.getStickerPath(this) + "/stiker").exists()) {
            try {
                FileZipOperation.unzip(getAssets().open("stiker.zip"), Glob.getStickerPath(this) + "/stiker");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the bottom toolbar. Each button first calls comman_color, which greys every tab and
     * hides every panel, and then highlights its own tab and shows its panel, so only one panel is
     * open at a time.
     */
    private void newclick_andbind() {

        stickerLayout = (LinearLayout) findViewById(R.id.stickerLayout);
        rvselect = findViewById(R.id.rvselect_strickers);
        rvselect.setLayoutManager(new GridLayoutManager(this, 6));


        llStyle_theme = (LinearLayout) findViewById(R.id.llStyle_theme);
        ll_styletheme_layout = (LinearLayout) findViewById(R.id.ll_styletheme_layout);
        // The theme panel is the one open when the screen first appears.
        ll_styletheme_layout.setVisibility(View.VISIBLE);

        ll_ivStyle_theme_click = (LinearLayout) findViewById(R.id.ll_ivStyle_theme_click);
        ivStyle_theme = (ImageView) findViewById(R.id.ivStyle_theme);
        txtStyle = (TextView) findViewById(R.id.txtStyle);
        ll_ivStyle_theme_click.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ll_ivStyle_theme_click);
                comman_color();
                llStyle_theme.setBackgroundResource(R.drawable.bg_pink_rounded);

                ll_styletheme_layout.setVisibility(View.VISIBLE);

            }
        });


        llFramerecycle = (LinearLayout) findViewById(R.id.llFramerecycle);
        ll_frame_layout = (LinearLayout) findViewById(R.id.ll_frame_layout);
        ll_ivFramerecycle_click = (LinearLayout) findViewById(R.id.ll_ivFramerecycle_click);
        ivFramerecycle = (ImageView) findViewById(R.id.ivFramerecycle);
        txtFrame = (TextView) findViewById(R.id.txtFrame);
        ll_ivFramerecycle_click.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ll_ivFramerecycle_click);
                comman_color();

                ll_edit_view.setVisibility(View.VISIBLE);

                ll_edit_view.setVisibility(View.VISIBLE);
                ll_frame_layout.setVisibility(View.VISIBLE);

            }
        });


        lloverlay = (LinearLayout) findViewById(R.id.lloverlay);
        ll_ivoverlay_click = (LinearLayout) findViewById(R.id.ll_ivoverlay_click);
        ll_overlay_layout = (LinearLayout) findViewById(R.id.ll_overlay_layout);
        ivoverlay = (ImageView) findViewById(R.id.ivoverlay);
        txtOverlay = (TextView) findViewById(R.id.txtOverlay);
        ll_ivoverlay_click.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ll_ivoverlay_click);
                comman_color();
                lloverlay.setBackgroundResource(R.drawable.bg_pink_rounded);
                ll_overlay_layout.setVisibility(View.VISIBLE);

            }
        });


        llAddPhoto = (LinearLayout) findViewById(R.id.llAddPhoto);
        ll_ibAddPhoto_click = (LinearLayout) findViewById(R.id.ll_ibAddPhoto_click);
        txtPhoto = (TextView) findViewById(R.id.txtPhoto);
        ibAddPhoto = (ImageView) findViewById(R.id.ibAddPhoto);
        // Opens the gallery for request 4444. isBreak and edit mode are set first;
        // onActivityResult clears edit mode whatever the result.
        ll_ibAddPhoto_click.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ll_ibAddPhoto_click);
                comman_color();
                MyApplication.isBreak = true;
                application.isEditModeEnable = true;
                for (int i = 0; i < application.getSelectedImages().size(); i++) {
                    Log.e("spider-before", application.getSelectedImages().get(i).imagePath);
                }
                startActivityForResult(new Intent(MulityimageActivity.this, GalleryActivity.class).putExtra("onActivity", true), 4444);

            }
        });

        lleditview = (LinearLayout) findViewById(R.id.lleditview);
        ll_edit_view = (LinearLayout) findViewById(R.id.ll_edit_view);
        ll_iveditview_click = (LinearLayout) findViewById(R.id.ll_iveditview_click);
        iveditview = (ImageView) findViewById(R.id.iveditview);
        txtEdit = (TextView) findViewById(R.id.txtEdit);
        ll_iveditview_click.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ll_iveditview_click);
                comman_color();
                lleditview.setBackgroundResource(R.drawable.bg_pink_rounded);
                ll_edit_view.setVisibility(View.VISIBLE);

            }
        });


        llAddMusic = (LinearLayout) findViewById(R.id.llAddMusic);
        ll_ibAddMusic_click = (LinearLayout) findViewById(R.id.ll_ibAddMusic_click);
        txtMusic = (TextView) findViewById(R.id.txtMusic);
        ibAddMusic = (ImageView) findViewById(R.id.ibAddMusic);
        // Opens the music picker for request 101 after silencing the current track.
        ll_ibAddMusic_click.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                // A stopped player cannot start again, so a fresh one waits in case the picker
                // returns without a track.
                reinitMusic();
                pauseMusic();

                Ads.animationPopUp(ll_ibAddMusic_click);
                comman_color();
                llAddMusic.setBackgroundResource(R.drawable.bg_pink_rounded);

                MulityimageActivity.this.loadSongSelection();

            }
        });


        llRatio = (LinearLayout) findViewById(R.id.llRatio);
        ll_ibRatio_click = (LinearLayout) findViewById(R.id.ll_ibRatio_click);
        txtRatio = (TextView) findViewById(R.id.txtRatio);
        ibRatio = (ImageView) findViewById(R.id.ibRatio);

        // Shows the ratio list; picking an entry there changes the video size and regenerates the
        // frames through RatioAdapter.
        ll_ibRatio_click.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ll_ibRatio_click);
                comman_color();
                llRatio.setBackgroundResource(R.drawable.bg_pink_rounded);

                ratioRecylerviewRL.setVisibility(View.VISIBLE);

            }
        });

        llAddText = (LinearLayout) findViewById(R.id.llAddText);
        ibAddText = (ImageView) findViewById(R.id.ibAddText);
        txtText = (TextView) findViewById(R.id.txtText);
        // Opens the text editor for request 5555; on success onActivityResult adds the rendered
        // text as a sticker view.
        ibAddText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ibAddText);
                comman_color();
                ll_edit_view.setVisibility(View.VISIBLE);
                MulityimageActivity.this.startActivityForResult(new Intent(MulityimageActivity.this, TextnewActivity.class), 5555);

            }
        });


        img_sticker_cancel = (ImageView) findViewById(R.id.img_sticker_cancel);
        llAddStrickers = (LinearLayout) findViewById(R.id.llAddStrickers);
        ll_ibAddStrickers = (LinearLayout) findViewById(R.id.ll_ibAddStrickers);
        ibAddStrickers = (ImageView) findViewById(R.id.ibAddStrickers);
        txtSticker = (TextView) findViewById(R.id.txtSticker);
        // Hides only the sticker panel; the tab highlight and other panels are left as they are.
        img_sticker_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerLayout.setVisibility(View.GONE);
            }
        });
        // Playback pauses while stickers are chosen. A new GalleryAdapter is built on the current
        // stickerArrayList on each tap, and setClick wires its item taps to addSticker.
        ibAddStrickers.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ibAddStrickers);
                comman_color();
                ll_edit_view.setVisibility(View.VISIBLE);
                lockRunnable.pause();
                rvselect.setVisibility(View.VISIBLE);
                stickerLayout.setVisibility(View.VISIBLE);
                galleryAdapter = new GalleryAdapter(stickerArrayList, MulityimageActivity.this);
                rvselect.setAdapter(galleryAdapter);
                setClick();

            }
        });


        llAddDuration = (LinearLayout) findViewById(R.id.llAddDuration);
        ibAddDuration = (ImageView) findViewById(R.id.ibAddDuration);
        txtDuration = (TextView) findViewById(R.id.txtDuration);
        // Shows the list of per-image durations; a pick there regenerates the frames through
        // DurationAdapter.
        ibAddDuration.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Ads.animationPopUp(ibAddDuration);
                comman_color();

                ll_edit_view.setVisibility(View.VISIBLE);

                MulityimageActivity.this.rvDuration.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Returns the toolbar to its neutral state: each tab goes grey, and every panel, the sticker
     * grid, the duration list and the ratio list are hidden. It reads views bound by both bindView
     * and newclick_andbind, so it can be called only after both have run.
     */
    private void comman_color() {
        llStyle_theme.setBackgroundResource(R.drawable.bg_gray_rounded);
        lloverlay.setBackgroundResource(R.drawable.bg_gray_rounded);
        llAddMusic.setBackgroundResource(R.drawable.bg_gray_rounded);
        llRatio.setBackgroundResource(R.drawable.bg_gray_rounded);
        lleditview.setBackgroundResource(R.drawable.bg_gray_rounded);

        ll_styletheme_layout.setVisibility(View.GONE);
        ll_frame_layout.setVisibility(View.GONE);
        ll_edit_view.setVisibility(View.GONE);
        ll_overlay_layout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        rvselect.setVisibility(View.GONE);

        llAddDuration.setBackgroundResource(R.drawable.bg_gray_rounded);

        rvDuration.setVisibility(View.GONE);
        ratioRecylerviewRL.setVisibility(View.GONE);

        llAddText.setBackgroundResource(R.drawable.bg_gray_rounded);

        llAddStrickers.setBackgroundResource(R.drawable.bg_gray_rounded);
        llAddPhoto.setBackgroundResource(R.drawable.bg_gray_rounded);
        llFramerecycle.setBackgroundResource(R.drawable.bg_gray_rounded);

    }

    /**
     * FrameAdapter callback. Position 0 is the no-frame entry and clears the frame; any other
     * position applies the given bitmap.
     */
    public void FrameClick(int position, Bitmap bitmap) {
        frameClick(position, bitmap);
    }

    private void frameClick(int position, Bitmap bitmap) {
        if (position == 0) {
            setFrame(null);
        } else {
            setFrame(bitmap);
        }
    }

    /**
     * Stores the picked border unscaled in newbmp_framee and draws a scaled copy; null clears both
     * the stored border and the image view.
     */
    private void setFrame(Bitmap bitmap) {
        if (bitmap != null) {

            this.newbmp_framee = bitmap;
            setbitmap_method(this.newbmp_framee);
            return;
        }
        this.newbmp_framee = null;
        this.mIvFrame.setImageBitmap(null);
    }

    /**
     * Scales the border to exactly sqare_V_width × sqare_V_hight without filtering, ignoring its
     * own proportions; for the 9:16 ratio that is 700 × 1250. A null bitmap leaves mIvFrame
     * unchanged.
     */
    private void setbitmap_method(Bitmap bitmap) {

        if (bitmap != null) {
            this.mIvFrame.setImageBitmap(Bitmap.createScaledBitmap(bitmap, MyApplication.sqare_V_width, MyApplication.sqare_V_hight, false));
        }
    }

    /**
     * Binds the preview area, loader, seek bar, time labels, frame list, theme and duration lists
     * and ratio list, and wires the theme store button.
     */
    private void bindView() {
        this.imgStore = (RelativeLayout) findViewById(R.id.imgStore);

        // Needs a network, and playback pauses first. With no loaded interstitial the store opens
        // at once for request 100. Otherwise a loader shows for 800 ms, the ad is shown, and the
        // store opens when the ad closes. If showing throws, the loader is dismissed and the store
        // opens directly.
        imgStore.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                if (Utils.isNetworkConnected(MulityimageActivity.this)) {
                    lockRunnable.pause();
                    if (!Ads.isOnline(MulityimageActivity.this) || MyApplication.googleInterstitialAd == null || !MyApplication.googleInterstitialAd.isLoaded()) {
                        startActivityForResult(new Intent(MulityimageActivity.this, ThemeStoreActivity.class), 100);
                    } else {
                        Utils.showLoader2(MulityimageActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    MyApplication.googleInterstitialAd.show();
                                    MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                        public void onAdClosed() {
                                            MulityimageActivity.this.startActivityForResult(new Intent(MulityimageActivity.this, ThemeStoreActivity.class), 100);
                                            if (Utils.dialogLoader != null) {
                                                Utils.dialogLoader.dismiss();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (Utils.dialogLoader != null) {
                                        Utils.dialogLoader.dismiss();
                                    }
                                    startActivityForResult(new Intent(MulityimageActivity.this, ThemeStoreActivity.class), 100);
                                }
                            }
                        }, 800);
                    }
                } else {
                    Toast.makeText(application, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });


        this.llContainer = (FrameLayout) findViewById(R.id.llContainer);
        this.ll_bitmapSF = (RelativeLayout) findViewById(R.id.ll_bitmapSF);
        this.mIvFrame = (ImageView) findViewById(R.id.mIvFrame);
        this.recyclerFrameEffect = (RecyclerView) findViewById(R.id.recyclerFrameEffect);
        this.flLoader = findViewById(R.id.flLoader);

        this.iv_gifff = (ImageView) findViewById(R.id.iv_gifff);
        // The spinner turns about its centre once every 500 ms, forever.
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        this.iv_gifff.startAnimation(rotate);

        this.nativeAdll = (LinearLayout) findViewById(R.id.nativeAdll);
        Ads.showGoogleNativeAds(MulityimageActivity.this, nativeAdll, true);


        // An empty listener makes the loader clickable, so taps on it are consumed instead of
        // reaching the controls beneath while frames regenerate.
        flLoader.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            }
        });
        this.ivPreview = (ImageView) findViewById(R.id.previewImageView1);
        this.seekBar = (SeekBar) findViewById(R.id.sbPlayTime);
        this.tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        this.tvTime = (TextView) findViewById(R.id.tvTime);
        this.llEdit = (LinearLayout) findViewById(R.id.llEdit);
        this.ivPlayPause = findViewById(R.id.ivPlayPause);
        this.rvThemes = (RecyclerView) findViewById(R.id.rvThemes);
        this.rvDuration = (RecyclerView) findViewById(R.id.rvDuration);
        this.recyclerFrameEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // FrameAdapter receives every border from assets and reports picks back through
        // FrameClick.
        this.recyclerFrameEffect.setAdapter(new FrameAdapter(this, borderArrayList(this)));
        this.recyclerFrameEffect.setItemAnimator(new DefaultItemAnimator());
        // Removes itself on the first draw pass and lets that draw proceed; it does nothing else.
        this.ivPreview.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
            public boolean onPreDraw() {
                ivPreview.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        this.ratioRecylerviewRL = (RelativeLayout) findViewById(R.id.ratioRecylerviewRL);
        this.ratioRecylerview = (RecyclerView) findViewById(R.id.ratioRecylerview);
        this.ratioRecylerview.setHasFixedSize(true);
        this.ratioRecylerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // RatioAdapter reads ratios, which rationAdd filled earlier in onCreate.
        this.ratioRecylerview.setAdapter(new RatioAdapter());


    }

    /**
     * Starts a full regeneration after a ratio or duration change. The break flag is set and the
     * service stopped, Glide's memory cache is cleared, the old theme folder is deleted, the frame
     * list is emptied, the loader is shown and the music stops. reset follows 1000 ms later, so
     * the temp files are deleted only after the stop request and break flag have had that long to
     * take effect.
     */
    private void new_theme_formate() {
        MyApplication.isBreak_servicess = true;
        stopService(new Intent(this, ImageCreatorService.class));
        this.glide = Glide.with(this);
        Glide.get(this).clearMemory();


        // Runs on a new thread that nothing waits for, so the delete may still be running when
        // reset starts.
        deleteThemeDirInBackground(this.application.selectedTheme.toString());
        application.videoImages.clear();
        application.setCurrentTheme(application.selectedTheme.toString());
        flLoader.setVisibility(View.VISIBLE);
        if (mPlayer != null) {
            mPlayer.stop();
        }
        pauseMusic();


        new Handler().postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 1000);
    }

    private void deleteThemeDirInBackground(final String path) {
        new Thread() {
            public void run() {
                FileUtils.deleteThemeDir(path);
            }
        }.start();
    }

    /**
     * Reads the per-image time and the selected images from the application, sizes the seek bar
     * and end-time label, sets up the theme and duration lists, shows the first image and starts
     * music and playback through setTheme.
     */
    private void init() {
        this.seconds = this.application.getSecond();
        this.inflater = LayoutInflater.from(this);
        this.glide = Glide.with(this);
        this.application = MyApplication.getInstance();
        for (int i = 0; i < this.application.getSelectedImages().size(); i++) {
            Log.e("sdsadjaksajd", " ---- " + this.application.getSelectedImages().get(i).getImagePath());
        }
        this.arrayList = this.application.getSelectedImages();
        int itemCount = this.arrayList.size() - 1;
        // The first max is ANIMATED_FRAME × (images − 1) × 1.3, truncated. With 4 images that is
        // ANIMATED_FRAME × 3.9; displayImage later recomputes it with 1.35.
        this.seekBar.setMax((int) ((int) FinalMaskBitmap.ANIMATED_FRAME * itemCount * 1.3));
        // Total time is seconds × image count, truncated: 5 images at 2.5 s give 12.5, shown as
        // 00:12.
        int totalTime = (int) (this.seconds * ((float) this.arrayList.size()));
        this.tvEndTime.setText(String.format("%02d:%02d", totalTime / 60, totalTime % 60));
        setUpThemeAdapter();
        ArrayList<ImageData> imageDataArrayList = this.application.getSelectedImages();
        // Item 0 must exist, so this screen is opened only with a selection.
        this.glide.load(imageDataArrayList.get(0).imagePath).into(this.ivPreview);
        setTheme();
    }

    /**
     * With a track from the picker (isFromSdCardAudio), the player is rebuilt from the stored
     * music and playback starts at frame 0 right away. Otherwise Mainttread first copies the
     * theme's own music and starts playback when done.
     */
    public void setTheme() {
        if (this.application.isFromSdCardAudio) {
            this.frameIndex = 0;
            reinitMusic();
            this.lockRunnable.play();
            return;
        }
        new Mainttread().start();
    }

    private void setUpThemeAdapter() {
        this.themeAdapter = new MoviewThemeAdapter(this);
        // One row, laid out horizontally.
        this.rvThemes.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        this.rvThemes.setItemAnimator(new DefaultItemAnimator());
        this.rvThemes.setAdapter(this.themeAdapter);

        this.rvDuration.setHasFixedSize(true);
        this.rvDuration.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.rvDuration.setAdapter(new DurationAdapter());
    }

    private void addListner() {
        findViewById(R.id.video_clicker).setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    /**
     * Handles only the back arrow and the preview tap; a tap toggles between play and pause using
     * the loop's flag.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ivBack) {
            onBackPressed();
        } else if (viewId == R.id.video_clicker) {
            if (this.lockRunnable.isPause()) {
                this.lockRunnable.play();
            } else {
                this.lockRunnable.pause();
            }
        }
    }

    private void loadSongSelection() {
        startActivityForResult(new Intent(this, audio_activity_tab.class), 101);
    }

    /**
     * Does nothing without a player or while it is already playing; pauseMusic below mirrors this
     * for pausing.
     */
    private void playMusic() {
        if (this.mPlayer != null && !this.mPlayer.isPlaying()) {
            this.mPlayer.start();
        }
    }

    private void pauseMusic() {
        if (this.mPlayer != null && this.mPlayer.isPlaying()) {
            this.mPlayer.pause();
        }
    }

    /**
     * MediaPlayer.create returns an already prepared player, so the prepare() that follows throws
     * IllegalStateException, which is swallowed. Looping keeps the track repeating when the
     * preview runs longer than it. The previous player is released first. With no music data,
     * mPlayer keeps its previous value.
     */
    private void reinitMusic() {
        MusicData trackModel = this.application.getMusicData();
        if (trackModel != null) {
            if (this.mPlayer != null) {
                this.mPlayer.release();
            }
            this.mPlayer = MediaPlayer.create(this, Uri.parse(trackModel.track_data));
            this.mPlayer.setLooping(true);
            try {
                this.mPlayer.prepare();
            } catch (IllegalStateException e) {
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Every progress change, including those made by code, moves frameIndex. Only while the user
     * drags is the thumb held back at the number of frames rendered so far, the frame at that
     * position shown and the music moved to match.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.frameIndex = progress;
        if (this.isFromTouch) {
            // With 40 frames rendered, dragging to 70 puts the thumb back at 40.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            displayImage();
            seekMediaPlayer();
        }
    }

    /**
     * Maps frameIndex to a track position at 30 frames per image. Frame 60 at 2.5 s per image
     * gives 60 / 30 × 2.5 × 1000 = 5000 ms, taken modulo the track length so a looping track
     * wraps. A player in the wrong state throws IllegalStateException, which is printed and
     * ignored.
     */
    private void seekMediaPlayer() {
        if (this.mPlayer != null) {
            try {
                this.mPlayer.seekTo(((int) ((((float) this.frameIndex) / 30.0f) * this.seconds * 1000.0f)) % this.mPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isFromTouch gates the clamp in onProgressChanged and keeps displayImage from moving the
     * thumb during a drag.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.isFromTouch = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.isFromTouch = false;
    }

    /**
     * Shows one frame and advances. Past the seek bar's max it rewinds to 0, stops the music and
     * calls stop, which ends the loop. Otherwise the secondary progress becomes the number of
     * rendered frames. If progress has caught up with it, nothing is shown and the loader stays,
     * so the next tick tries again. When a frame is ready the loader hides, the frame loads
     * asynchronously through Glide with memory caching off, frameIndex advances and both labels
     * are recalculated.
     */
    private synchronized void displayImage() {
        try {
            if (this.frameIndex >= this.seekBar.getMax()) {
                this.frameIndex = 0;
                if (this.mPlayer != null) {
                    this.mPlayer.stop();
                }
                this.seekBar.setProgress(0);
                this.lockRunnable.stop();
            } else {
                // Restarts idle music once playback is past frame 0 while the loader is still up.
                if (this.frameIndex > 0 && this.flLoader.getVisibility() == View.VISIBLE && this.mPlayer != null && !this.mPlayer.isPlaying()) {
                    this.mPlayer.start();
                }
                this.seekBar.setSecondaryProgress(this.application.videoImages.size());
                if (this.seekBar.getProgress() >= this.seekBar.getSecondaryProgress()) {
                    Log.e("displayImage", "displayImage");
                } else {
                    this.flLoader.setVisibility(View.GONE);
                    this.isShowAd = false;

                    // videoImages cannot be empty here, since progress is at least 0 and below its
                    // size. The modulo keeps the index inside the rendered frames when frameIndex
                    // came from a larger seek value.
                    this.frameIndex %= this.application.videoImages.size();

                    this.glide.asBitmap().load(this.application.videoImages.get(this.frameIndex)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true)).into(new SimpleTarget<Bitmap>() {
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ivPreview.setImageBitmap(resource);
                        }
                    });
                    this.frameIndex++;
                    // During a drag the user sets the thumb position.
                    if (!this.isFromTouch) {
                        this.seekBar.setProgress(this.frameIndex);
                    }

                    int itemCount = this.arrayList.size() - 1;
                    // The max is recomputed on every frame with a factor of 1.35 instead of init's
                    // 1.3. With 4 images it becomes ANIMATED_FRAME × 3 × 1.35, truncated to an
                    // int.
                    this.seekBar.setMax((int) ((int) FinalMaskBitmap.ANIMATED_FRAME * itemCount * 1.35));
                    // Elapsed seconds count ANIMATED_FRAME + 5 frames per image; the float result
                    // is truncated and then split into minutes and seconds for the label.
                    int currentTime = (int) (((float) this.frameIndex) / (FinalMaskBitmap.ANIMATED_FRAME + 5.0f) * this.seconds);
                    int minute = currentTime / 60;
                    int second = currentTime % 60;
                    this.tvTime.setText(String.format("%02d:%02d", minute, second));
                    int totalTime = (int) (this.seconds * ((float) this.arrayList.size()));
                    this.tvEndTime.setText(String.format("%02d:%02d", totalTime / 60, totalTime % 60));
                }
            }
        } catch (Exception e) {
            // Any exception drops this frame and replaces glide with a new request manager; the
            // loop still reposts on the next tick unless paused.
            this.glide = Glide.with(this);
        }
    }

    /**
     * Hides every sticker's handles so they are not drawn, then renders ll_bitmapSF into
     * final_last_bitmapoverlay at the video size. Pending ticks are removed so the preview stops,
     * and the interstitial step leads on to ProgressActivity.
     */
    private void loadProgress() {
        for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
            Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
        }
        final_last_bitmapoverlay = createBitmapFromView(this.ll_bitmapSF);
        // A format pattern whose %d takes the frame number, naming the numbered overlay frames
        // d1.png, d2.png and so on of the current theme.
        Glob.zipPath = getFilesDir() + "/Theme_Zip/" + MyApplication.themeName.replaceAll(" ", "") + "/d%d.png";
        this.handler.removeCallbacks(this.lockRunnable);

        Log.e("sadsakjdhsajd", " -0--- ");
        showIntrestrialFB_1(MulityimageActivity.this);


    }

    /**
     * Draws the view at its measured size, then scales it to cover the video size without
     * distortion, centred and cropped. An 800 × 600 view into 400 × 400 gives ratioX 0.5 and
     * ratioY 0.667; the larger one scales it to 533 × 400 with left at −67, so about 67 px are cut
     * from each side.
     */
    public Bitmap createBitmapFromView(View view) {
        // New params take effect on the next layout pass, so the measured size
        // used below is the existing one.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // A view that has not been measured has width 0, and createBitmap throws for a zero size.
        Bitmap viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(viewBitmap));

        int targetWidth = MyApplication.sqare_V_width;
        int targetHeight = MyApplication.sqare_V_hight;
        int width = viewBitmap.getWidth();
        int height = viewBitmap.getHeight();
        float ratioX = ((float) targetWidth) / ((float) width);
        float ratioY = ((float) targetHeight) / ((float) height);
        float ratioMax = Math.max(ratioX, ratioY);
        float scaledW = ((float) width) * ratioMax;
        float scaledH = ((float) height) * ratioMax;
        float left = (((float) targetWidth) - scaledW) / 2.0f;
        float top = (((float) targetHeight) - scaledH) / 2.0f;
        RectF targetRect = new RectF(left, top, left + scaledW, top + scaledH);
        Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, viewBitmap.getConfig());
        new Canvas(dest).drawBitmap(viewBitmap, null, targetRect, null);

        return dest;
    }


    /**
     * Second half of a regeneration. It deletes the old frames from the media store and disk,
     * restarts the service with the current theme, stops playback and clears Glide's caches. The
     * disk cache is cleared on a new thread because Glide rejects that call on the main thread.
     * Five seconds later setTheme restarts the music and playback, and the stored border is scaled
     * again for the possibly changed video size.
     */
    public void reset() {
        MyApplication.isBreak = false;
        // The list is passed before it is cleared; deleteMediascan copies the paths into an array
        // first.
        deleteMediascan(MulityimageActivity.this, application.videoImages);
        application.videoImages.clear();
        application.videoImages = new ArrayList<>();
        FileUtils.deleteTempDir();

        MyApplication.isBreak_servicess = false;
        Log.e("reset: ", "1111111111112222222222222223333333333333333333");
        Intent intent = new Intent(application, ImageCreatorService.class);
        intent.putExtra("selected_theme", application.getCurrentTheme());
        application.startService(intent);
        this.handler.removeCallbacks(this.lockRunnable);
        this.lockRunnable.stop();
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            public void run() {
                Glide.get(MulityimageActivity.this).clearDiskCache();
            }
        }).start();
        this.glide = Glide.with(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MulityimageActivity.this.setTheme();
                MulityimageActivity.this.setbitmap_method(MulityimageActivity.this.newbmp_framee);
            }
        }, 5000);
    }

    /**
     * Back closes one thing at a time: the sticker panel, then the frame panel, then the duration
     * list, then it restores a hidden edit bar. Only when none of these applies does it stop the
     * music and ask for confirmation.
     */
    public void onBackPressed() {
        if (this.stickerLayout.getVisibility() == View.VISIBLE) {
            this.stickerLayout.setVisibility(View.GONE);
        } else if (this.ll_frame_layout.getVisibility() == View.VISIBLE) {
            this.ll_frame_layout.setVisibility(View.GONE);
        } else if (this.rvDuration.getVisibility() == View.VISIBLE) {
            this.rvDuration.setVisibility(View.GONE);
        } else if (this.llEdit.getVisibility() != View.VISIBLE) {
            this.llEdit.setVisibility(View.VISIBLE);
            this.application.isEditModeEnable = false;
        } else {
            try {
                if (this.mPlayer != null) {
                    this.mPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("If you leave this page your changes will be lost.\n\nAre you sure want to Exit ?").setTitle("Confirmation");
            // Confirming discards the session. Other flow screens are closed, generation is
            // stopped with both break flags, generated frames are removed from the media store and
            // disk, the image lists are emptied, and the ratio returns to rationAdd's 1:1 default
            // of 400 × 400.
            builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (MulityimageActivity.this.mPlayer != null) {
                            MulityimageActivity.this.mPlayer.stop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.gc();
                    MulityimageActivity.super.onBackPressed();
                    if (ArrangeActivity.activity != null) {
                        ArrangeActivity.activity.finish();
                    }
                    if (GalleryActivity.activity != null) {
                        GalleryActivity.activity.finish();
                    }
                    MulityimageActivity.this.lockRunnable.pause();
                    MyApplication.isBreak_servicess = true;
                    MyApplication.isBreak = true;
                    MulityimageActivity.this.stopService(new Intent(MulityimageActivity.this.getApplicationContext(), ImageCreatorService.class));
                    deleteMediascan(MulityimageActivity.this.getApplicationContext(), MulityimageActivity.this.application.videoImages);
                    MulityimageActivity.this.application.videoImages.clear();
                    MulityimageActivity.this.application.videoImages = new ArrayList<>();
                    FileUtils.deleteTempDir();
                    MyApplication.sourceImages.clear();
                    MulityimageActivity.this.application.getSelectedImages().clear();
                    MyApplication.sqare_V_width = 400;
                    MyApplication.sqare_V_hight = 400;
                    MyApplication.ratioIndex = 0;
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The music was stopped before the dialog; a fresh player lets play start it.
                    MulityimageActivity.this.reinitMusic();
                    dialog.cancel();
                }
            });
            AlertDialog aleartDialog = builder.create();
            aleartDialog.show();
            // The buttons exist only after show().
            aleartDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
            aleartDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.DKGRAY);
        }
    }

    /**
     * Dispatches by request code: 444 for the sticker store, 4444 for the gallery, 5555 for the
     * text editor, 100 for the theme store and 101 for the music picker. Results other than
     * RESULT_OK are ignored apart from clearing edit mode.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.application.isEditModeEnable = false;
        // Edit mode is cleared above even when the child activity was cancelled.
        if (resultCode != RESULT_OK) {
            return;
        }
        Log.e("dsddsdsad", " ---> " + requestCode);
        // The store returns a category name. Spaces are stripped, and each category whose
        // thumbnail path contains the name becomes the only selected one and has its stickers
        // loaded; when several paths match, the last one stays selected.
        if (requestCode == 444) {
            loadStickerCategory();
            String temp = data.getStringExtra("result").replaceAll(" ", "");
            for (int i = 0; i < stickerCategoryArrayList.size(); i++) {
                if (stickerCategoryArrayList.get(i).getPath().contains(temp)) {
                    for (int j = 0; j < stickerCategoryArrayList.size(); j++) {
                        stickerCategoryArrayList.get(j).setSelected(false);
                    }
                    stickerCategoryArrayList.get(i).setSelected(true);
                    loadStickerStorage(temp);
                    lockRunnable.play();
                    galleryAdapter.notifyDataSetChanged();
                    stickerCategoryAdapter.notifyDataSetChanged();
                }
            }

        } else if (requestCode == 4444) {
            for (int i = 0; i < this.application.getSelectedImages().size(); i++) {
                Log.e("spider-after", this.application.getSelectedImages().get(i).imagePath);
            }
            // When images were removed, or any image within the old length changed, the service is
            // stopped and started again one second later. When images were only appended, or
            // nothing changed, generation restarts only if the service had already finished, and
            // playback rewinds to frame 0.
            if (isNeedRestart()) {
                stopService(new Intent(getApplicationContext(), ImageCreatorService.class));
                this.lockRunnable.stop();
                // Posted on the seek bar one second later, so the stop request and the loop's stop
                // come before the new start.
                this.seekBar.postDelayed(new Runnable() {
                    public void run() {
                        MyApplication.isBreak = false;
                        MulityimageActivity.this.application.videoImages.clear();
                        MulityimageActivity.this.application.min_pos = Integer.MAX_VALUE;
                        Intent intent = new Intent(MulityimageActivity.this.getApplicationContext(), ImageCreatorService.class);
                        intent.putExtra("selected_theme", MulityimageActivity.this.application.getCurrentTheme());
                        MulityimageActivity.this.startService(intent);
                    }
                }, 1000);
            } else {
                if (ImageCreatorService.isImageComplate) {
                    MyApplication.isBreak = false;
                    this.application.videoImages.clear();
                    this.application.min_pos = Integer.MAX_VALUE;
                    Intent intent = new Intent(getApplicationContext(), ImageCreatorService.class);
                    intent.putExtra("selected_theme", this.application.getCurrentTheme());
                    startService(intent);
                    this.frameIndex = 0;
                    this.seekBar.setProgress(0);
                }
            }
            // t is computed from arrayList before it is reassigned, as seconds × (size − 1): 5
            // images at 2 s give 8, shown as 00:08. The new max allows 30 ticks per image gap, so
            // 120 for 5 images.
            int t = (int) (this.seconds * ((float) (this.arrayList.size() - 1)));
            this.arrayList = this.application.getSelectedImages();
            this.seekBar.setMax((this.application.getSelectedImages().size() - 1) * 30);
            this.tvEndTime.setText(String.format("%02d:%02d", t / 60, t % 60));

        } else if (requestCode == 5555) {
            // Playback stops and a sticker view is inflated into llContainer. With a root given,
            // inflate attaches the view and returns llContainer itself, so the new view is its
            // last child. The bitmap comes from TextnewActivity's static bmap_text_new.
            this.lockRunnable.stop();
            this.llContainer = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, this.llContainer);
            this.sfv2 = (ClgSingleFingerView) this.llContainer.getChildAt(this.llContainer.getChildCount() - 1);
            // The tag index and the list position are the count before adding, so the new
            // sticker's index equals its place in clgstickerviewsList and it becomes the selected
            // one.
            this.sfv2.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));

            Utils.clgstickerviewsList.add(new StickerData(this.sfv2, Utils.clgstickerviewsList.size()));
            Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;

            this.sfv2.setDrawable(new BitmapDrawable(getResources(), TextnewActivity.bmap_text_new));
            this.sfv2.showPushView();

            for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
            }
        } else {
            switch (requestCode) {
                // The result, lowercased, is matched ignoring case against theme names with spaces
                // removed. A match becomes the selected theme, the selection row is rebuilt with
                // its check mark, and its overlay starts playing. With no match the theme stays as
                // it was.
                case 100:
                    loadThemes();
                    String temp = data.getStringExtra("result").toLowerCase();
                    for (int i = 0; i < this.themeArrayList.size(); i++) {
                        if (this.themeArrayList.get(i).getName().replaceAll(" ", "").equalsIgnoreCase(temp)) {
                            this.selectedIndex = i;
                            initializeSelectionLayout();
                            manipulateEffect(i);
                            this.lockRunnable.play();
                        }
                    }
                    return;
                // Marks the music as picked by the user, so setTheme no longer replaces it with
                // the theme's music, then rebuilds the player from the application's music data
                // and closes the panels; playback is not restarted here.
                case 101:
                    this.application.isFromSdCardAudio = true;
                    this.frameIndex = 0;
                    reinitMusic();
                    comman_color();
                    return;
                default:
                    return;
            }
        }

    }



    /**
     * Three fixed sizes: 1:1 at 400 × 400, 9:16 at 700 × 1250 and 16:9 at 1250 × 700. The first is
     * preselected and its size becomes the video size, so each visit starts square.
     */
    private void rationAdd() {
        this.ratios = new ArrayList<>();
        this.ratios.add(new Ratio(R.drawable.hover_squre, 400, 400, "1:1", true));
        this.ratios.add(new Ratio(R.drawable.hover_por, 700, 1250, "9:16", false));
        this.ratios.add(new Ratio(R.drawable.hover_land, 1250, 700, "16:9", false));
        MyApplication.ratioIndex = 0;
        MyApplication.sqare_V_width = this.ratios.get(0).getWidth();
        MyApplication.sqare_V_hight = this.ratios.get(0).getHeight();
    }

    /**
     * True when the selection got shorter, or when any image at an existing position changed path;
     * in those cases it also sets isBreak. [a, b] to [a, b, c] gives false, [a, b, c] to [a, c] is
     * true by size, and [a, b] to [b, a] is true at position 0. Checking size first keeps get(i)
     * within the new list.
     */
    private boolean isNeedRestart() {
        if (this.arrayList.size() > this.application.getSelectedImages().size()) {
            MyApplication.isBreak = true;
            Log.e("isNeedRestart", "isNeedRestart size");
            return true;
        }
        for (int i = 0; i < this.arrayList.size(); i++) {
            if (!this.arrayList.get(i).imagePath.equals(this.application.getSelectedImages().get(i).imagePath)) {
                MyApplication.isBreak = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Background thread that prepares the theme's own music. The selected theme's raw resource is
     * copied in 1 KB chunks to temp.mp3 in the audio temp folder, replacing any earlier copy, and
     * is stored as the application's music data. Whatever happens, innerThread then runs on the UI
     * thread to rebuild the player and start playback.
     */
    class Mainttread extends Thread {
        public void run() {
            THEMES theme = MulityimageActivity.this.application.selectedTheme;
            try {
                FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
                File file = new File(FileUtils.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                }
                InputStream fileInputStream = MulityimageActivity.this.getResources().openRawResource(theme.getThemeMusic());
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = fileInputStream.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, length);
                }
                fileInputStream.close();
                fileOutputStream.close();
                // A separate probe player opens the copy; its prepared callback records the track
                // duration and then stops and releases it.
                MediaPlayer probe = new MediaPlayer();
                probe.setDataSource(file.getAbsolutePath());
                probe.setAudioStreamType(AudioManager.STREAM_MUSIC);
                final MusicData musicData = new MusicData();
                musicData.track_data = file.getAbsolutePath();
                probe.setOnPreparedListener(new OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        musicData.track_duration = player.getDuration();
                        player.stop();
                        player.release();
                    }
                });
                probe.prepare();
                musicData.track_Title = "temp";
                MulityimageActivity.this.application.setMusicData(musicData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted even when copying failed; reinitMusic then works with whatever music data the
            // application already held.
            MulityimageActivity.this.runOnUiThread(new innerThread());
        }

        class innerThread implements Runnable {
            innerThread() {
            }

            public void run() {
                MulityimageActivity.this.reinitMusic();
                MulityimageActivity.this.lockRunnable.play();
            }
        }
    }

    /**
     * Pauses the loop and the music whenever the screen leaves the foreground; nothing resumes
     * them on return until the user taps play.
     */
    protected void onPause() {
        super.onPause();
        this.lockRunnable.pause();
    }

    /**
     * Restores the Next button hidden by its click and refreshes the application's copy of the
     * selected images from the current selection.
     */
    protected void onResume() {
        this.iv_next_done.setVisibility(View.VISIBLE);
        this.ProgressBarsaveData1.setVisibility(View.GONE);
        MyApplication.getInstance().getSelectedImagesCopy().clear();
        MyApplication.getInstance().getSelectedImagesCopy().addAll(MyApplication.getInstance().getSelectedImages());
        for (int i = 0; i < MyApplication.getInstance().getSelectedImagesCopy().size(); i++) {
            Log.e("dsadhjsakdjs", " --- " + MyApplication.getInstance().getSelectedImagesCopy().get(i).imagePath);
        }
        for (int i = 0; i < MyApplication.getInstance().getSelectedImages().size(); i++) {
            Log.e("sdasadsdsa", " selected --- " + MyApplication.getInstance().getSelectedImages().get(i).imagePath);
        }
        super.onResume();
    }

    private RelativeLayout imgStore;

    /**
     * One item per entry in ratios; the selected entry gets the hover background.
     */
    private class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgRatio;
            TextView textRatio;

            public ViewHolder(View itemView) {
                super(itemView);
                this.imgRatio = itemView.findViewById(R.id.imgRatio);
                this.textRatio = itemView.findViewById(R.id.textRatio);
            }
        }


        public int getItemCount() {
            return MulityimageActivity.this.ratios.size();
        }

        public void onBindViewHolder(final ViewHolder holder, final int pos) {
            holder.imgRatio.setImageResource(ratios.get(pos).getIcon());
            holder.textRatio.setText(ratios.get(pos).getText());
            if (MulityimageActivity.this.ratios.get(pos).isSelect()) {
                holder.imgRatio.setBackground(MulityimageActivity.this.getResources().getDrawable(R.drawable.ratio_bg_hover));
            } else {
                holder.imgRatio.setBackground(MulityimageActivity.this.getResources().getDrawable(R.drawable.ratio_bg));
            }
            // Picking a ratio pauses playback, makes this entry the only selected one and
            // publishes its size and index to MyApplication. It then restarts frame generation
            // through new_theme_formate and rebuilds the overlay animation for the current theme
            // without starting it.
            holder.imgRatio.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MulityimageActivity.this.pauseMusic();
                    lockRunnable.pause();
                    MulityimageActivity.this.ratiochangeboolean = true;
                    for (int i = 0; i < MulityimageActivity.this.ratios.size(); i++) {
                        MulityimageActivity.this.ratios.get(i).setSelect(false);
                    }
                    MulityimageActivity.this.ratios.get(pos).setSelect(true);
                    RatioAdapter.this.notifyDataSetChanged();
                    holder.imgRatio.setBackground(MulityimageActivity.this.getResources().getDrawable(R.drawable.ratio_bg_hover));
                    MyApplication.ratioIndex = pos;
                    MyApplication.sqare_V_width = MulityimageActivity.this.ratios.get(pos).getWidth();
                    MyApplication.sqare_V_hight = MulityimageActivity.this.ratios.get(pos).getHeight();
                    MulityimageActivity.this.new_theme_formate();
                    manipulateEffect();
                }
            });
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(MulityimageActivity.this.inflater.inflate(R.layout.ratio_list_item, parent, false));
        }
    }

    /**
     * One item per duration value. The value equal to seconds is checked and gets the pink
     * background; the exact float comparison matches when seconds was taken from this same array.
     */
    private class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.ViewHolder> {
        public int getItemCount() {
            return MulityimageActivity.this.duration.length;
        }

        public void onBindViewHolder(ViewHolder holder, final int pos) {
            final float duration = MulityimageActivity.this.duration[pos].floatValue();
            holder.checkedTextView.setText(String.format("%.1f Sec.", duration));
            holder.checkedTextView.setChecked(duration == MulityimageActivity.this.seconds);
            if (duration != MulityimageActivity.this.seconds) {
                holder.checkedTextView.setTextColor(MulityimageActivity.this.getResources().getColor(R.color.white));
                holder.llMain.setBackground(MulityimageActivity.this.getResources().getDrawable(R.drawable.blue_main_round, MulityimageActivity.this.getTheme()));
            } else {
                holder.checkedTextView.setTextColor(MulityimageActivity.this.getResources().getColor(R.color.white));
                holder.llMain.setBackground(MulityimageActivity.this.getResources().getDrawable(R.drawable.blue_main_roundpink, MulityimageActivity.this.getTheme()));
            }
            holder.checkedTextView.setOnClickListener(new OnClickListener() {
                // A pick stores the new time per image in the field and in the application,
                // regenerates the frames through new_theme_formate and refreshes the list so the
                // highlight moves.
                public void onClick(View v) {
                    MulityimageActivity.this.seconds = duration;
                    MulityimageActivity.this.application.setSecond(MulityimageActivity.this.seconds);
                    holder.checkedTextView.setTextColor(MulityimageActivity.this.getResources().getColor(R.color.white));
                    if (MulityimageActivity.this.isShowFullOnDuration) {
                        isShowFullOnDuration = false;

                        isShowAd = true;
                    }
                    MulityimageActivity.this.new_theme_formate();
                    notifyDataSetChanged();
                }
            });

        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(MulityimageActivity.this.inflater.inflate(R.layout.duration_list_item, parent, false));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            CheckedTextView checkedTextView;
            LinearLayout llMain;

            ViewHolder(View view) {
                super(view);
                this.checkedTextView = (CheckedTextView) view.findViewById(R.id.text1_chechk);
                this.llMain = (LinearLayout) view.findViewById(R.id.llMain);

            }
        }
    }


    /**
     * Sets up the category row and the More button. More needs a network. With no loaded
     * interstitial it opens the sticker store for request 444 at once. Otherwise, after an 800 ms
     * loader, it shows the ad and opens the store when the ad closes, or right away if the device
     * went offline or showing threw.
     */
    private void rvcat_strickers() {
        this.stickerMore = (RelativeLayout) findViewById(R.id.stickerMore);
        this.rvcat_strickers = (RecyclerView) findViewById(R.id.rvcat_strickers);
        this.rvcat_strickers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.stickerCategoryAdapter = new StickerCategoryAdapter();
        this.rvcat_strickers.setAdapter(this.stickerCategoryAdapter);
        this.stickerMore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (Ads.isOnline(MulityimageActivity.this)) {
                    if (MyApplication.googleInterstitialAd == null || !MyApplication.googleInterstitialAd.isLoaded()) {

                        startActivityForResult(new Intent(MulityimageActivity.this, StickerStoreActivity.class), 444);
                    } else {
                        Utils.showLoader2(MulityimageActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    MyApplication.googleInterstitialAd.show();
                                    if (Ads.isOnline(MulityimageActivity.this)) {
                                        MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                            public void onAdClosed() {
                                                startActivityForResult(new Intent(MulityimageActivity.this, StickerStoreActivity.class), 444);
                                                if (Utils.dialogLoader != null) {
                                                    Utils.dialogLoader.dismiss();
                                                }
                                            }

                                        });
                                    } else {
                                        startActivityForResult(new Intent(MulityimageActivity.this, StickerStoreActivity.class), 444);
                                        if (Utils.dialogLoader != null) {
                                            Utils.dialogLoader.dismiss();
                                        }
                                    }
                                } catch (Exception e) {
                                    startActivityForResult(new Intent(MulityimageActivity.this, StickerStoreActivity.class), 444);
                                    e.printStackTrace();
                                    if (Utils.dialogLoader != null) {
                                        Utils.dialogLoader.dismiss();
                                    }
                                }
                            }
                        }, 800);
                    }
                } else {
                    Toast.makeText(application, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    private class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {
        StickerCategoryAdapter() {
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(MulityimageActivity.this.inflater.inflate(R.layout.stickercat_list_item, parent, false));
        }

        /**
         * Decodes the thumbnail file on every bind. A tap takes the path segment at index 7 as the
         * category folder name, makes that category the only selected one, reloads its stickers
         * and refreshes both lists.
         */
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Bitmap bitmapBackground = BitmapFactory.decodeFile(new File(stickerCategoryArrayList.get(position).getPath()).getAbsolutePath());
            holder.imageView.setImageBitmap(bitmapBackground);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] splittedStrings = stickerCategoryArrayList.get(position).getPath().split("/");
                    Log.e("onClick: ", splittedStrings[7]);
                    for (int j = 0; j < stickerCategoryArrayList.size(); j++) {
                        stickerCategoryArrayList.get(j).setSelected(false);
                    }
                    stickerCategoryArrayList.get(position).setSelected(true);
                    loadStickerStorage(splittedStrings[7]);
                    notifyDataSetChanged();
                    galleryAdapter.notifyDataSetChanged();
                }
            });
            if (stickerCategoryArrayList.get(position).isSelected()) {
                holder.imageView.setBackgroundResource(R.drawable.bg_pink_rounded);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.bg_gray_rounded);
            }
        }

        public int getItemCount() {
            return stickerCategoryArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;


            ViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.item_sticker_category);


            }
        }
    }

    /**
     * Has to follow each new GalleryAdapter, since the listener is set on that instance.
     */
    private void setClick() {
        this.galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
            public void onItemClick(View view, String path) {
                addSticker(path);
            }
        });
    }

    /**
     * Same steps as a text result: stop playback, inflate a sticker view into llContainer,
     * register it at the end of clgstickerviewsList as the selected one, set the decoded image as
     * its drawable, then hide the handles on every sticker.
     */
    private void addSticker(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
        this.lockRunnable.stop();
        this.llContainer = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, this.llContainer);
        this.sfv = (ClgSingleFingerView) this.llContainer.getChildAt(this.llContainer.getChildCount() - 1);
        this.sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
        Utils.clgstickerviewsList.add(new StickerData(this.sfv, Utils.clgstickerviewsList.size()));
        Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;

        this.sfv.setDrawable(new BitmapDrawable(this.getResources(), bitmap));
        this.sfv.showPushView();

        for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
            Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
        }

    }
    private void method_next_screeen_move() {
        loadProgress();
    }

    /**
     * Rebuilds the theme row from the folders in the theme path, one thumbnail each, with the
     * check on selectedIndex. Its positions match themeArrayList only while both listFiles calls
     * return the folders in the same order. A tap clears every check, sets themeName to the folder
     * name, checks this item and starts that theme's overlay.
     */
    private void initializeSelectionLayout() {
        this.ivOverlay = (ImageView) findViewById(R.id.ivOverlay);
        LinearLayout effectLayout = (LinearLayout) findViewById(R.id.effectLayout);
        effectLayout.removeAllViews();
        final LayoutInflater inflater = getLayoutInflater();
        final List<Bitmap> effectList = new ArrayList<>();
        File[] themeDirs = new File(Glob.getZipPath(this)).listFiles();
        Options option = new Options();
        ArrayList<String> name = new ArrayList<>();
        int i = 0;
        while (i < themeDirs.length) {
            effectList.add(BitmapFactory.decodeFile(themeDirs[i].getAbsolutePath() + "/thumb.png", option));
            name.add(themeDirs[i].getName());
            i++;
        }
        final List<ImageView> images = new ArrayList<>(effectList.size());
        for (int themeIndex = 0; themeIndex < effectList.size(); themeIndex++) {
            final int currentIndex = themeIndex;
            View itemView = inflater.inflate(R.layout.item_theme, effectLayout, false);
            ImageView effectItem = (ImageView) itemView.findViewById(R.id.effectItem);
            final ImageView imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
            images.add(imgCheck);
            imgCheck.setVisibility(View.GONE);
            effectItem.setImageBitmap(effectList.get(themeIndex));
            if (themeIndex == this.selectedIndex) {
                imgCheck.setVisibility(View.VISIBLE);
            }
            effectItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    for (ImageView imageView : images) {
                        imageView.setVisibility(View.GONE);
                    }
                    // Stored without a leading slash; manipulateEffect then overwrites it with its
                    // own form, taken from the last slash on.
                    MyApplication.themeName = name.get(currentIndex);
                    imgCheck.setVisibility(View.VISIBLE);
                    if (isShowFullOnEffect) {
                        isShowFullOnEffect = false;
                        manipulateEffect(currentIndex);
                        lockRunnable.play();
                    } else {
                        manipulateEffect(currentIndex);
                        lockRunnable.play();
                    }
                }
            });
            // Only the frameItemLayout view of the inflated item is added to the row.
            effectLayout.addView(itemView.findViewById(R.id.frameItemLayout));
        }
    }

    private boolean isFromTouch = false;

    private boolean isShowFullOnEffect = true;

    /**
     * Switches the overlay to theme pos. It stops the running animation, lists the theme folder's
     * files other than the thumbnail and builds frame names from them. The animation then starts
     * on ivOverlay at once.
     */
    public void manipulateEffect(int pos) {
        if (this.playingAnimation != null) {
            this.playingAnimation.stop();
        }
        this.selectedIndex = pos;
        Log.e("sdahskjdsha ", " selected index " + this.themeArrayList.get(pos).getZip());
        // lastIndexOf keeps the slash, for example /theme1, so the path built below has a double
        // slash, which java.io.File normalizes.
        MyApplication.themeName = this.themeArrayList.get(pos).getZip().substring(this.themeArrayList.get(pos).getZip().lastIndexOf("/"));
        this.zip = new ArrayList<>();
        File dir1 = new File(getFilesDir() + "/Theme_Zip/" + MyApplication.themeName.replaceAll(" ", ""));
        for (File temp_files : dir1.listFiles()) {
            if (!temp_files.getAbsolutePath().contains("thumb")) {
                this.zip.add(temp_files.getAbsolutePath());
            }
        }
        Collections.sort(this.zip, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        ArrayList<String> drawables = new ArrayList<>();
        // Starts at 1, so n listed files give n − 1 names: 11 files give d1.png to d10.png. The
        // names depend only on the count of files.
        for (int i = 1; i < this.zip.size(); i++) {
            drawables.add(dir1.getAbsolutePath() + "/d" + i + ".png");
        }
        this.playingAnimation = AnimationsContainer.getInstance(this).createFrameByFrameAnimation(this.ivOverlay, drawables, 20);
        this.playingAnimation.start();
        Glob.isOverlay = true;
    }

    /**
     * Builds the same frame list for the current themeName, but only creates the animation;
     * LockRunnable.play starts it later.
     */
    public void manipulateEffect() {
        if (this.playingAnimation != null) {
            this.playingAnimation.stop();
        }
        this.zip = new ArrayList<>();
        File dir1 = new File(getFilesDir() + "/Theme_Zip/" + MyApplication.themeName.replaceAll(" ", ""));
        for (File temp_files : dir1.listFiles()) {
            if (!temp_files.getAbsolutePath().contains("thumb")) {
                this.zip.add(temp_files.getAbsolutePath());
            }
        }

        Collections.sort(this.zip, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });

        ArrayList<String> drawables = new ArrayList<>();
        for (int i = 1; i < this.zip.size(); i++) {
            drawables.add(dir1.getAbsolutePath() + "/d" + i + ".png");
        }
        this.playingAnimation = AnimationsContainer.getInstance(this).createFrameByFrameAnimation(this.ivOverlay, drawables, 20);

    }


    /**
     * Scales v vertically from headerTitelpostion to currentTabpostion over 800 ms, anchored at
     * its bottom edge, and keeps the end state.
     */
    public void SlideToAbove(View v, float headerTitelpostion, float currentTabpostion) {
        Animation slide = new ScaleAnimation(1.0f, 1.0f, headerTitelpostion, currentTabpostion, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slide.setFillAfter(true);
        slide.setDuration(800);
        v.startAnimation(slide);
    }

    /**
     * Moves the sticker panel down by 5.2 times its own height over 800 ms and keeps it there; as
     * a view animation it changes only where the panel is drawn, not its layout position.
     */
    public void SlideToDown() {


        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 5.2f);
        slide.setDuration(800);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        this.stickerLayout.startAnimation(slide);

    }


    /**
     * Runs only with a network: it creates the interstitial from the string resource id, attaches
     * a listener and starts loading. Dismissing a shown ad is what moves on to ProgressActivity
     * and finishes this screen; load errors are only logged, and showIntrestrialFB_1 then falls
     * back because isAdLoaded is false.
     */
    public void loadInterestrialFB_1(Context ctx) {
        if (Ads.isOnline(ctx)) {
            interstitialAdFB = new InterstitialAd(ctx, ctx.getResources().getString(R.string.fbtestid_1));

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    Log.e("facebookFullscreen", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Intent intent = new Intent(ctx, ProgressActivity.class);
                    MulityimageActivity.this.startActivity(intent);
                    finish();
                    // Interstitial dismissed callback
                    Log.e("facebookFullscreen", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("facebookFullscreen", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("facebookFullscreen", "Interstitial ad is loaded and ready to be displayed!");

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("facebookFullscreen", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("facebookFullscreen", "Interstitial ad impression logged!");
                }
            });
            interstitialAdFB.loadAd();
        }
    }

    /**
     * After 500 ms with the loader up, the loader is dismissed. The screen moves to
     * ProgressActivity directly unless a loaded ad is shown, in which case the dismissal callback
     * in loadInterestrialFB_1 does it. A show that throws falls back to the direct move, and both
     * routes finish this activity.
     */
    public void showIntrestrialFB_1(final Context ctx) {
        Utils.showLoader2(ctx);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (Utils.dialogLoader != null) {
                    Utils.dialogLoader.dismiss();
                }
                if (interstitialAdFB == null) {
                    Intent intent = new Intent(ctx, ProgressActivity.class);
                    MulityimageActivity.this.startActivity(intent);
                    MulityimageActivity.this.finish();
                } else if (interstitialAdFB.isAdLoaded()) {
                    try {
                        interstitialAdFB.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(ctx, ProgressActivity.class);
                        MulityimageActivity.this.startActivity(intent);
                        MulityimageActivity.this.finish();
                    }
                } else {
                    Intent intent = new Intent(ctx, ProgressActivity.class);
                    MulityimageActivity.this.startActivity(intent);
                    MulityimageActivity.this.finish();
                }
            }
        }, 500);
    }
}
