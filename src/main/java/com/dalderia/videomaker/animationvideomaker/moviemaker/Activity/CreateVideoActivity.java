/*
 * Turns one input clip into a square working copy with FFmpeg, lets the user layer an animated
 * theme, a border frame, stickers, text and music over a looping preview, and renders the result
 * to a new file. onCreate starts the first FFmpeg pass on a worker thread; the UI setup runs only
 * after it succeeds, sometimes after an interstitial ad: views are bound, bundled theme and
 * sticker archives are unpacked, the lists are filled and the first theme animation starts.
 * LockRunnable plays and pauses the VideoView, the music MediaPlayer and the frame animation
 * together. On export, the chosen track is first copied into the clip by MixAudioToVideo when
 * there is one. The render then lays the theme frames and a snapshot of ll_bitmapSF over the clip
 * and opens VideoViewActivity. The output size comes from MyApplication.sqare_V_width and
 * sqare_V_hight, which the ratio picker changes; each ratio change also re-encodes the original
 * input.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.FrameAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.GalleryAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.AudioFormat;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.IConvertCallback;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.Ratio;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.StickerCategoryModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.Theme;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgSingleFingerView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgTagView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.StickerData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.AndroidAudioConverter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.AnimationsContainer;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileZipOperation;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.LoadingDialog;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.music.audio_activity_tab;
import com.dalderia.videomaker.animationvideomaker.moviemaker.service.ImageCreatorService;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import static com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication.googleInterstitialAd;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils.APP_DIRECTORY;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils.clgstickerviewsList;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils.dialogLoader;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils.showLoader2;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

public class CreateVideoActivity extends AppCompatActivity implements FrameAdapter.FrameCallback {
    /**
     * Shared application object; its music data decides which export path runs, and its image
     * lists are cleared when the user leaves.
     */
    MyApplication application;
    LayoutInflater inflater;
    /**
     * Main-thread handler that LockRunnable posts itself to.
     */
    Handler handler = new Handler();

    /**
     * Path of the original clip from the "path" extra. Each ratio change re-encodes from this
     * file, not from the working copy.
     */
    String videoInputPath;
    /**
     * Clip length in whole seconds, truncated by getVideoLength; used as the -to value when the
     * ratio changes.
     */
    private int videoLengthInSec;
    Dialog processDialog;
    TextView progressText;

    /**
     * Shared play/pause switch; many tool clicks pause it before leaving the screen or changing
     * the clip.
     */
    LockRunnable lockRunnable = new LockRunnable();
    ImageView imgBack;
    View ivPlayPause;
    ImageView ivframeview, ivtextview, ivoverlay,ibAddStrickers,img_sticker_cancel;
    FrameLayout llContainer;
    LinearLayout selectEffectLayout,llframeview, lloverlay,llAddMusic, stickerLayout,llRatio,frameLayout,lltextview, llAddStrickers;
    LinearLayout ll_ivoverlay_click,ll_ibAddStrickers,ll_ibRatio_click,ll_text_click,ll_frame_click;
    TextView txtOverlay, txtText, txtFrame,txtSticker;
    private ImageView mIvFrame;
    private ImageView ivOverlay;
    Dialog saveDialog;
    TextView saveProgressText;
    MediaPlayer mPlayer;

    private VideoView videoView;
    /**
     * Delay factor for LockRunnable: Math.round(2.5f * 30) = 75, so the runnable re-posts itself
     * every 75 ms while playing.
     */
    float seconds = 2.5f;

    private AnimationsContainer.FramesSequenceAnimation playingAnimation;
    /**
     * Sorted paths of the non-thumb files in the current theme folder; only its size is used to
     * build the frame list.
     */
    ArrayList<String> zip;
    private RecyclerView ratioRecylerview;
    private RelativeLayout ratioRecylerviewRL;

    ClgSingleFingerView sfv;
    ClgSingleFingerView sfv2;
    RelativeLayout stickerMore;
    ArrayList<StickerCategoryModel> stickerCategoryArrayList = new ArrayList<>();
    RecyclerView recyclerFrameEffect, rvcat_strickers, rvselect_strickers;
    ArrayList<String> stickerArrayList = new ArrayList<>();
    StickerCategoryAdapter stickerCategoryAdapter;
    private GalleryAdapter galleryAdapter;
    private RelativeLayout ll_bitmapSF;
    /**
     * Last snapshot of ll_bitmapSF, which method_save_bitmap writes to bitmap_temp.png for the
     * render.
     */
    private Bitmap final_last_bitmapoverlay;
    ArrayList<Ratio> ratios;
    private boolean ratiochangeboolean = false;

    /**
     * Unscaled border bitmap last picked; null when "no frame" is chosen.
     */
    private Bitmap newbmp_framee;
    /**
     * File name of the working copy, from getVideoName, so it is new on each start and each ratio
     * change.
     */
    private String videoTemp_name;
    /**
     * Music position in whole seconds taken when the clip completes; MixAudioToVideo starts the
     * track from here. It stays 0 until that listener has run.
     */
    private int musicEndDur;
    /**
     * videoTemp_final is the processed working copy in .Tempvideos that the preview plays and the
     * no-music export reads; overlay is the path copyOverlayAsset sets, used as the second input
     * of the ratio re-encode.
     */
    private String videoTemp_final, overlay;
    /**
     * Output path of the latest intermediate file under .lastvideos.
     */
    private String savedPath;

    /**
     * Index into themeArrayList of the current theme; manipulateEffect sets it, and
     * execFFmpegBinaryFinal reads it to pick the frame pattern.
     */
    int selectedIndex = 0;
    private boolean videocreated = false;
    ArrayList<Theme> themeArrayList;
    private boolean isShowFullOnEffect = true;
    /**
     * Static handle to the VideoView's player, set on prepare. MixAudioToVideo reads its duration,
     * so a music export needs the preview to have prepared at least once.
     */
    static MediaPlayer videoMediaPlayer;
    TextView iv_next;

    private int showInterStickerCount;

    /**
     * True only while a scaled border is shown in mIvFrame.
     */
    boolean is_setframe = false;
    /**
     * Decodes each asset under "Border" in the order AssetManager.list returns them. An exception
     * stops the loop, and the bitmaps decoded so far are returned, so the list may be short or
     * empty.
     */
    public static ArrayList<Bitmap> borderArrayList(Activity activity) {
        ArrayList<Bitmap> borders = new ArrayList<>();
        try {
            for (String fileName : activity.getAssets().list("Border")) {
                borders.add(BitmapFactory.decodeStream(activity.getAssets().open("Border" + File.separator + fileName)));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return borders;
    }

    /**
     * The overlay path is set on every call, even when the copy fails. The asset is copied only
     * when the file is absent, so later starts reuse the existing file. The copy decodes the image
     * and writes it back out as PNG at quality 100; it does not copy the raw bytes.
     */
    public void copyOverlayAsset(Context context) {
        File file = new File(FileUtils.APP_DIRECTORY, "overlay.png");
        overlay = file.getAbsolutePath();
        if (!file.exists()) {
            AssetManager assetManager = context.getAssets();
            InputStream overlayStream;
            try {
                overlayStream = assetManager.open("overlay.png");
                Bitmap bitmap = BitmapFactory.decodeStream(overlayStream);
                try {
                    OutputStream fOut = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = MyApplication.getInstance();
        setContentView(R.layout.activity_video_preview);
        selectedIndex = 0;
        Ads.showFullScreenAd(CreateVideoActivity.this, false);

        Ads.loadRewardedVideoAd(CreateVideoActivity.this, null);
        Ads.showBannerAds(CreateVideoActivity.this);

         // Resets the ratio globals to 1:1 at 400x400, which matches the fixed 400x400 output of
         // the first pass below.
         rationAdd();
        // Builds the theme strip from whatever is already unpacked; it is rebuilt after the first
        // pass once theme1 is sure to be unpacked.
        initializeSelectionLayout();
        inflater = (LayoutInflater.from(this));
        copyOverlayAsset(this);
        themeArrayList = new ArrayList<>();

        videoInputPath = getIntent().getStringExtra("path");
        // Files left in .Tempvideos from earlier sessions are deleted here, so only this session's
        // working copies remain. Only entries directly inside the folder are removed.
        File tempVideosDir = new File(APP_DIRECTORY, ".Tempvideos");
        if (!tempVideosDir.exists()) {
            tempVideosDir.mkdirs();
        } else if (tempVideosDir.isDirectory()) {
            String[] children = tempVideosDir.list();
            for (int i = 0; i < children.length; i++) {
                (new File(tempVideosDir, children[i])).delete();
            }
        }
        // Timestamp name, for example Temp_Video_<millis>.mp4, so each start writes a fresh
        // working copy.
        videoTemp_name = getVideoName();
        videoTemp_final = new File(tempVideosDir, videoTemp_name).getAbsolutePath();
        // Without a "path" extra no pass runs, and so the editor setup in execFFmpegBinary never
        // happens.
        if (videoInputPath != null) {
            initProcessDialog();
            // Fills videoLengthInSec now for later ratio changes.
            getVideoLength();
            try {
                // The filter scales a copy to 400x400 and blurs it as the background, then lays
                // the clip on top at height 400, centred across. For example, a 1080x1920 clip
                // becomes 225x400 and sits at x = (400-225)/2. A 1920x1080 clip becomes 711 wide
                // and overflows, so its sides are cut off. The output is 25 fps, and audio is kept
                // only if the input has it ("0:a?").
                String[] cmd = {"-y", "-i",
                        videoInputPath,
                        "-filter_complex", "[0:v]scale=400:400,setdar=1:1,gblur=sigma=20[bg];[0:v]scale=-1:400[ov];[bg][ov]overlay=(W-w)/2:0[mix]",
                        "-map", "[mix]",
                        "-map", "0:a?", "-r", "25",
                        videoTemp_final};

                // The "duration" extra is in milliseconds and only drives the progress text; when
                // it is missing, 0 is passed and the text stays at 0%.
                execFFmpegBinary(cmd, getIntent().getLongExtra("duration", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * A new non-cancellable dialog is built on every call, in onCreate and on each ratio change.
     * progressText always points at the newest one, and each dialog loads its own native ad.
     */
    void initProcessDialog() {
        processDialog = new Dialog(this);
        processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(processDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processDialog.setContentView(R.layout.activity_progress);
        processDialog.setCancelable(false);
        progressText = processDialog.findViewById(R.id.iv_textprocess);

        LinearLayout adContainerView = processDialog.findViewById(R.id.nativeAdll);
        Ads.showGoogleNativeAds(CreateVideoActivity.this,adContainerView,true);

        progressText.setText("0%");
    }
    /**
     * Called only from the setup after the first pass, before setUpVideo binds the Next button. So
     * saveDialog exists whenever an export can start. It shares its layout with the process dialog
     * but fills the whole screen.
     */
    void initSavesDialog() {
        saveDialog = new Dialog(this, R.style.dailogtheme);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(saveDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        saveDialog.setContentView(R.layout.activity_progress);
        saveDialog.setCancelable(false);
        saveProgressText = saveDialog.findViewById(R.id.iv_textprocess);
        saveProgressText.setText("0%");

        LinearLayout adContainerView = saveDialog.findViewById(R.id.nativeAdll);
        Ads.showGoogleNativeAds(CreateVideoActivity.this,adContainerView,true);

    }

    /**
     * FFmpeg.execute blocks until the command ends, so it runs on its own thread. The return code
     * is read right after from Config.
     */
    private void execFFmpegBinary(final String[] command, long duration) {
        processDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The statistics callback is stored globally in Config. It stays active for later
                // commands until a render registers its own.
                Config.enableStatisticsCallback(newStatistics -> {
                    // Percentage of the input duration processed so far. For example, 5000 ms
                    // processed of 20000 gives 25, and an unknown duration (0) gives 0. Values
                    // above 100 are not shown.
                    int progress = duration > 0 ? (int) ((newStatistics.getTime() * 100) / duration) : 0;
                    if (progress <= 100) {
                        runOnUiThread(() -> {
                            progressText.setText("Video Fixing ( " + progress + "% )....");
                        });
                    }
                }); // you can get progress of command execution
                FFmpeg.execute(command);
                int rc = Config.getLastReturnCode();
                // All three branches below run the same setup sequence; they differ only in
                // whether an ad is shown first.
                if (rc == RETURN_CODE_SUCCESS) {
                    processDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the boolean result is used here: true leads to the interstitial
                            // check, false goes straight to setup.
                            if (Ads.showFullScreenAd(CreateVideoActivity.this, true)) {
                                if (googleInterstitialAd != null && googleInterstitialAd.isLoaded()) {
                                    // The listener is attached before show(), so the setup runs
                                    // once the user closes the ad.
                                    googleInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            Ads.showFullScreenAd(CreateVideoActivity.this, false);

                                            initSavesDialog();
                                            // setUpVideo must come first: it assigns ivOverlay,
                                            // rvcat_strickers and stickerMore, which
                                            // manipulateEffect and rvcat_strickers() use.
                                            setUpVideo();
                                            loadStaticZip();
                                            loadThemes();
                                            loadStaticSticker();
                                            loadStickerCategory();
                                            loadStickerStorage("stiker");
                                            // get(0) needs loadStickerCategory to have found at
                                            // least one entry, which the stiker.zip unpack just
                                            // before provides.
                                            stickerCategoryArrayList.get(0).setSelected(true);
                                            rvcat_strickers();
                                            // Needs themeArrayList from loadThemes above; it
                                            // starts the theme animation on ivOverlay.
                                            manipulateEffect(selectedIndex);
                                            initializeSelectionLayout();
                                        }
                                    });

                                    // A non-cancellable "Loading Ads" dialog covers the 1000 ms
                                    // delay before the interstitial appears.
                                    LoadingDialog dialog = new LoadingDialog();
                                    dialog.setCancelable(false);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("adsText", "Loading Ads ");
                                    dialog.setArguments(bundle);
                                    dialog.show(CreateVideoActivity.this.getFragmentManager(), "");

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            googleInterstitialAd.show();
                                            dialog.dismiss();
                                        }
                                    }, 1000);

                                } else {
                                    // Ad not loaded: the setup runs at once, in the same order.
                                    initSavesDialog();
                                    setUpVideo();
                                    loadStaticZip();
                                    loadThemes();
                                    loadStaticSticker();
                                    loadStickerCategory();
                                    loadStickerStorage("stiker");
                                    stickerCategoryArrayList.get(0).setSelected(true);
                                    rvcat_strickers();
                                    manipulateEffect(selectedIndex);
                                    initializeSelectionLayout();
                                }
                            } else {
                                // Ads.showFullScreenAd returned false: same setup, no ad.
                                initSavesDialog();
                                setUpVideo();
                                loadStaticZip();
                                loadThemes();
                                loadStaticSticker();
                                loadStickerCategory();
                                loadStickerStorage("stiker");
                                stickerCategoryArrayList.get(0).setSelected(true);
                                rvcat_strickers();
                                manipulateEffect(selectedIndex);
                                initializeSelectionLayout();
                            }

                        }
                    });
                } else if (rc == RETURN_CODE_CANCEL) {
                    // A cancelled pass closes the editor, because there is no working copy to
                    // edit.
                    processDialog.dismiss();
                    runOnUiThread(CreateVideoActivity.this::finish);
                } else {
                    // The editor needs the processed clip, so without it the screen closes.
                    processDialog.dismiss();
                    runOnUiThread(() -> {
                        Toast.makeText(CreateVideoActivity.this, "This video could not be processed", Toast.LENGTH_SHORT).show();
                        finish();
                    });
                }
            }
        }).start();
    }
    /**
     * The existence of the stiker folder marks the archive as unpacked, so the bundled sticker zip
     * is extracted only once.
     */
    final void loadStaticSticker() {
        File stickerDir = new File(Glob.getStickerPath(this) + "/" + "stiker");
        if (!stickerDir.exists()) {
            try {
                InputStream in = getAssets().open("stiker.zip");
                FileZipOperation.unzip(in, Glob.getStickerPath(this) + "/" + "stiker");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Every entry under the sticker root becomes a category whose icon is <entry>/thumb.png. The
     * order is whatever listFiles returns, which is not guaranteed to be sorted.
     */
    final void loadStickerCategory() {
        stickerCategoryArrayList.clear();
        File stickerRoot = new File(Glob.getStickerPath(this));
        for (File file : stickerRoot.listFiles()) {
            StickerCategoryModel sticker = new StickerCategoryModel(file.getAbsolutePath() + "/thumb.png", false);
            stickerCategoryArrayList.add(sticker);
            Log.e("loadStickerCategory: ", file.getAbsolutePath() + "/thumb.png");
        }

    }
    /**
     * Clears stickerArrayList and refills it with the files of one category folder, leaving out
     * paths that contain "thumb". A missing category leaves the list empty.
     */
    public void loadStickerStorage(String name) {
        stickerArrayList.clear();
        File categoryDir = new File(Glob.getStickerPath(this) + "/" + name);
        if (categoryDir.isDirectory()) {
            for (File f : categoryDir.listFiles()) {
                if (!f.getAbsolutePath().contains("thumb")) {
                    stickerArrayList.add(f.getAbsolutePath());
                }
            }
        }
    }
    /**
     * Binds the category strip and the button that opens the sticker store. A new adapter is
     * created on each call.
     */
    final void rvcat_strickers() {
        rvcat_strickers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerCategoryAdapter = new StickerCategoryAdapter();
        rvcat_strickers.setAdapter(stickerCategoryAdapter);

        CreateVideoActivity activity = this;

        // The store needs a connection; offline, only a toast is shown and playback is not paused.
        stickerMore.setOnClickListener(v -> {
           if(Ads.isOnline(activity)){

               activity.lockRunnable.pause();

               // With a loaded interstitial, a loader shows for 800 ms, then the ad. The store
               // opens when the ad closes.
               if (Ads.isOnline(activity) &&  googleInterstitialAd !=null && googleInterstitialAd.isLoaded()) {

                   showLoader2(activity);
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           if (dialogLoader != null) dialogLoader.dismiss();
                           googleInterstitialAd.show();

                           googleInterstitialAd.setAdListener(new AdListener() {
                               @Override
                               public void onAdClosed() {
                                   super.onAdClosed();

                                   Ads.showFullScreenAd(CreateVideoActivity.this,false);

                                   // Request code 444 is handled in onActivityResult, which
                                   // selects the category named in the result.
                                   activity.startActivityForResult(new Intent(activity, StickerStoreActivity.class), 444);

                               }
                           });

                       }
                   }, 800);
               }else {
                   activity.startActivityForResult(new Intent(activity, StickerStoreActivity.class), 444);
               }


           }else {
               Toast.makeText(activity, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
           }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            lockRunnable.pause();
        }
    }

    /**
     * Each entry in the theme folder becomes a Theme: its name, <entry>/theme1/thumb.png as the
     * icon, and the entry's full path as the zip value. manipulateEffect later takes the part of
     * that path from the last slash.
     */
    final void loadThemes() {
        themeArrayList.clear();
        File themesDir = new File(Glob.getZipPath(this));
        if (themesDir.isDirectory()) {
            for (File f : themesDir.listFiles()) {
                Theme theme = new Theme(f.getAbsoluteFile().getName(), f.getAbsoluteFile() + "/theme1/thumb.png", String.valueOf(f.getAbsoluteFile()));
                themeArrayList.add(theme);
                for (int i = 0; i < themeArrayList.size(); i++) {
                    Log.e("loadThemes name = " + i, themeArrayList.get(i).getName());
                    Log.e("loadThemes icon = " + i, themeArrayList.get(i).getIcon());
                    Log.e("loadThemes zip = " + i, themeArrayList.get(i).getZip());
                }
            }
        }
    }

    /**
     * Unpacks the bundled theme1.zip only when its folder is absent, so at least that theme exists
     * for the first manipulateEffect call.
     */
    final void loadStaticZip() {
        File themeDir = new File(Glob.getZipPath(this) + "/theme1");
        if (!themeDir.exists()) {
            try {
                InputStream in = getAssets().open("theme1.zip");
                FileZipOperation.unzip(in, Glob.getZipPath(this) + "/theme1");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the theme strip from the theme folder. Strip position i is zipFiles[i], while a
     * click passes i to manipulateEffect, which indexes themeArrayList. The two stay aligned only
     * while both listFiles calls over the same folder return the same order.
     */
    final void initializeSelectionLayout() {
        LinearLayout ll = findViewById(R.id.effectLayout);
        ll.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        List<Bitmap> zipThumbnail = new ArrayList<>();
        File zipFiles[] = new File(Glob.getZipPath(this)).listFiles();

        BitmapFactory.Options options = new BitmapFactory.Options();

        // Rebuilt with the strip, so a click's index always maps to a name from this listing.
        themeNamelist = new ArrayList<>();
        for (int i = 0; i < zipFiles.length; i++) {
            // A missing thumb.png decodes to null and shows an empty image, but the theme still
            // gets a slot.
            zipThumbnail.add(BitmapFactory.decodeFile(zipFiles[i].getAbsolutePath() + "/thumb.png", options));
            themeNamelist.add(zipFiles[i].getName());
        }
        List<ImageView> listImageChecked = new ArrayList<>(zipThumbnail.size());

        CreateVideoActivity me = this;

        for (int i = 0; i < zipThumbnail.size(); i++) {
            View view = inflater.inflate(R.layout.item_theme, ll, false);
            ImageView effectImage = view.findViewById(R.id.effectItem);
            ImageView imgCheck = view.findViewById(R.id.imgCheck);
            listImageChecked.add(imgCheck);
            imgCheck.setVisibility(View.GONE);

            effectImage.setImageBitmap(zipThumbnail.get(i));
            // Only the entry at selectedIndex starts with its check mark shown.
            if (i == selectedIndex) imgCheck.setVisibility(View.VISIBLE);
            final int index = i;
            // A click hides every check mark, shows this one, switches the theme animation and
            // resumes playback.
            effectImage.setOnClickListener(v -> {
                for (ImageView checkMark : listImageChecked) {
                    checkMark.setVisibility(View.GONE);
                }
                // manipulateEffect overwrites this value with the name derived from
                // themeArrayList.
                MyApplication.themeName = themeNamelist.get(index);
                imgCheck.setVisibility(View.VISIBLE);

                // Both branches switch the effect and play; the first click also clears
                // isShowFullOnEffect.
                if (me.isShowFullOnEffect) {
                    me.isShowFullOnEffect = false;
                    manipulateEffect(index);
                    lockRunnable.play();
                } else {

                    manipulateEffect(index);
                    lockRunnable.play();
                }

            });
            ll.addView(view.findViewById(R.id.frameItemLayout));
        }
    }

    ArrayList<String> themeNamelist;

    /**
     * Stops the running animation before building the new one, so only one sequence drives
     * ivOverlay. The theme name keeps its leading slash: a zip path ending in /theme1 gives
     * "/theme1", which is then appended after "/Theme_Zip/" with spaces removed.
     */
    public void manipulateEffect(int index) {

        if (playingAnimation != null) {
            playingAnimation.stop();
        }
        selectedIndex = index;
        zip = new ArrayList<>();
        MyApplication.themeName = themeArrayList.get(index).getZip().substring(themeArrayList.get(index).getZip().lastIndexOf("/"));
        File effectdir = new File(getFilesDir() + "/Theme_Zip/" + MyApplication.themeName.replaceAll(" ", ""));
        for (File f : effectdir.listFiles()) {

            if (!f.getAbsolutePath().contains("thumb")) {
                zip.add(f.getAbsolutePath());
            }
        }

        // Case-insensitive sort of the collected paths; only their count is read below.
        Collections.sort(zip, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        ArrayList<String> images = new ArrayList<>();
        // Frame paths are built by number, not taken from zip. With nine non-thumb files the loop
        // yields d1.png to d8.png.
        for (int j = 1; j < zip.size(); j++) {
            images.add(effectdir.getAbsolutePath() + "/d" + j + ".png");
        }

        // The animation plays these paths in order on ivOverlay and is started at once.
        playingAnimation = AnimationsContainer.getInstance(this).createFrameByFrameAnimation(ivOverlay, images, 20);
        playingAnimation.start();
    }

    /**
     * Same rebuild as above, but for the theme already named in MyApplication.themeName;
     * selectedIndex is left unchanged.
     */
    public void manipulateEffect() {

        if (playingAnimation != null) {
            playingAnimation.stop();
        }
        zip = new ArrayList<>();
        File effectdir = new File(getFilesDir() + "/Theme_Zip/" + MyApplication.themeName.replaceAll(" ", ""));
        for (File f : effectdir.listFiles()) {
            if (!f.getAbsolutePath().contains("thumb")) {
                zip.add(f.getAbsolutePath());
            }
        }
        Collections.sort(zip, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        ArrayList<String> images = new ArrayList<>();
        for (int j = 1; j < zip.size(); j++) {
            images.add(effectdir.getAbsolutePath() + "/d" + j + ".png");
        }

        playingAnimation = AnimationsContainer.getInstance(this).createFrameByFrameAnimation(ivOverlay, images, 20);
        playingAnimation.start();
    }


    final void setUpVideo() {

        ivOverlay = findViewById(R.id.ivOverlay);
        videoView = findViewById(R.id.viFootage);
        // Plays the working copy written by the first pass, or the re-encode after a ratio change.
        videoView.setVideoPath(videoTemp_final);

        // The preview loops, and the prepared player is kept so MixAudioToVideo can read the clip
        // length.
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setLooping(true);
            videoMediaPlayer = mediaPlayer;
        });
        CreateVideoActivity me = this;
        // Pauses the music when the clip reaches its end and records the music position in whole
        // seconds; for example, 14,600 ms gives 14.
        videoView.setOnCompletionListener(mediaPlayer -> {
            if (me.mPlayer != null) {
                me.mPlayer.pause();
                me.musicEndDur = me.mPlayer.getCurrentPosition() / 1000;
                Log.e("Sdsjdajhsd", " ---  "+mPlayer.getCurrentPosition());
            }
        });

        ivPlayPause = findViewById(R.id.ivPlayPause);
        // The play icon is hidden here; lockRunnable.play() below starts playback and keeps it
        // hidden.
        ivPlayPause.setVisibility(View.INVISIBLE);

        lockRunnable.play();

        // Tapping the preview toggles between play and pause.
        findViewById(R.id.effectPreviewLayout).setOnClickListener(v -> {

            if (me.lockRunnable.isPause()) {
                me.lockRunnable.play();
            } else {
                me.lockRunnable.pause();
            }
        });

        imgBack = findViewById(R.id.ivBack);
        imgBack.setOnClickListener(v -> {
            me.lockRunnable.pause();
            me.onBackPressed();
        });

        LinearLayout llMoreEffect = findViewById(R.id.llMoreEffect);
        // Opens the theme store (request 100) only when the network check passes. A loaded
        // interstitial is shown first, after an 800 ms loader.
        llMoreEffect.setOnClickListener(v -> {

            if (Utils.isNetworkConnected(me)) {
                me.lockRunnable.pause();
                if (Ads.isOnline(me) && googleInterstitialAd !=null && googleInterstitialAd.isLoaded()) {
                    showLoader2(me);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLoader != null) dialogLoader.dismiss();
                            googleInterstitialAd.show();
                            googleInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Ads.showFullScreenAd(me,false);
                                    me.startActivityForResult(new Intent(me, ThemeStoreActivity.class), 100);
                                }
                            });

                        }
                    }, 800);
                }else {
                    me.startActivityForResult(new Intent(me, ThemeStoreActivity.class), 100);
                }

            } else {
                Toast.makeText(me, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
            }
        });


        ll_bitmapSF = findViewById(R.id.ll_bitmapSF);
        iv_next = findViewById(R.id.iv_next);

        // Before export, each sticker's handle is hidden, the music and preview are paused, and
        // then addAudioToVideo picks the export path.
        iv_next.setOnClickListener(v -> {

            for (int i = 0; i < clgstickerviewsList.size(); i++) {
                clgstickerviewsList.get(i).singlefview.hidePushView();
            }
            me.pauseMusic();
            // Calls this activity's onPause directly, which pauses lockRunnable because videoView
            // is set by now.
            onPause();
            lockRunnable.pause();
            me.addAudioToVideo();
        });

        ll_ivoverlay_click = findViewById(R.id.ll_ivoverlay_click);

        ivoverlay = findViewById(R.id.ivoverlay);
        txtOverlay = findViewById(R.id.txtOverlay);

        llAddMusic = findViewById(R.id.llAddMusic);

        // Opens the music picker with request 101, which onActivityResult answers by starting the
        // chosen track.
        findViewById(R.id.ll_ibAddMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comon_color();
                pauseMusic();
                lockRunnable.pause();
                llAddMusic.setBackgroundResource(R.drawable.bg_pink_rounded);
                startActivityForResult(new Intent(CreateVideoActivity.this, audio_activity_tab.class),101);
            }
        });

        ll_ibAddStrickers = findViewById(R.id.ll_ibAddStrickers);
        ibAddStrickers = findViewById(R.id.ibAddStrickers);
        txtSticker = findViewById(R.id.txtSticker);

        ll_text_click = findViewById(R.id.ll_text_click);
        ivtextview = findViewById(R.id.ivtextview);
        txtText = findViewById(R.id.txtText);

        ll_frame_click = findViewById(R.id.ll_frame_click);
        ivframeview = findViewById(R.id.ivframeview);
        txtFrame = findViewById(R.id.txtFrame);

        llContainer = findViewById(R.id.llContainer);

        selectEffectLayout = findViewById(R.id.selectEffectLayout);
        stickerLayout = findViewById(R.id.stickerLayout);
        frameLayout = findViewById(R.id.frameLayout);
        lloverlay = findViewById(R.id.lloverlay);
        lloverlay.setBackgroundResource(R.drawable.bg_pink_rounded);
        llframeview = findViewById(R.id.llframeview);
        llRatio = findViewById(R.id.llRatio);
        lltextview = findViewById(R.id.lltextview);
        llAddStrickers = findViewById(R.id.llAddStrickers);

        img_sticker_cancel = findViewById(R.id.img_sticker_cancel);
        img_sticker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerLayout.setVisibility(View.GONE);
            }
        });
        rvcat_strickers = findViewById(R.id.rvcat_strickers);
        rvselect_strickers = findViewById(R.id.rvselect_strickers);
        // Sticker thumbnails are laid out six to a row.
        rvselect_strickers.setLayoutManager(new GridLayoutManager(this, 6));
        stickerMore = findViewById(R.id.stickerMore);

        recyclerFrameEffect = findViewById(R.id.recyclerFrameEffect);
        recyclerFrameEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // This activity is the FrameAdapter callback, so taps on a border reach FrameClick.
        recyclerFrameEffect.setAdapter(new FrameAdapter(this, CreateVideoActivity.borderArrayList(this)));
        recyclerFrameEffect.setItemAnimator(new DefaultItemAnimator());


        mIvFrame = findViewById(R.id.mIvFrame);

        ratioRecylerviewRL = findViewById(R.id.ratioRecylerviewRL);
        ratioRecylerview = findViewById(R.id.ratioRecylerview);
        ratioRecylerview.setHasFixedSize(true);
        ratioRecylerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratioRecylerview.setAdapter(new RatioAdapter());


        // Each tool handler calls comon_color first, so only its own panel shows and only its own
        // button is highlighted.
        ll_ivoverlay_click.setOnClickListener(v -> {

            me.comon_color();
            me.selectEffectLayout.setVisibility(View.VISIBLE);
            me.lloverlay.setBackgroundResource(R.drawable.bg_pink_rounded);
        });

        ll_ibRatio_click = findViewById(R.id.ll_ibRatio_click);
        ll_ibRatio_click.setOnClickListener(v->{
            Ads.animationPopUp(ll_ibRatio_click);
            me.comon_color();
            me.llRatio.setBackgroundResource(R.drawable.bg_pink_rounded);
            me.ratioRecylerviewRL.setVisibility(View.VISIBLE);

        });

        // galleryAdapter is assigned only here. The category strip's click handler and case 444
        // call galleryAdapter.notifyDataSetChanged, so they need this panel to have been opened
        // once.
        ll_ibAddStrickers.setOnClickListener(v -> {
            me.comon_color();
            me.llAddStrickers.setBackgroundResource(R.drawable.bg_pink_rounded);
            me.stickerLayout.setVisibility(View.VISIBLE);
            me.galleryAdapter = new GalleryAdapter(me.stickerArrayList, me);
            me.rvselect_strickers.setAdapter(me.galleryAdapter);
            me.setClick();
        });

        // Text is made in TextnewActivity; request 5555 turns its bitmap into a sticker in
        // onActivityResult.
        ll_text_click.setOnClickListener(v -> {
            comon_color();
            lockRunnable.pause();
            me.lltextview.setBackgroundResource(R.drawable.bg_pink_rounded);
            Intent intent = new Intent(CreateVideoActivity.this, TextnewActivity.class);
            me.startActivityForResult(intent, 5555);

        });

        ll_frame_click.setOnClickListener(view -> {
            comon_color();
            me.llframeview.setBackgroundResource(R.drawable.bg_pink_rounded);
            me.frameLayout.setVisibility(View.VISIBLE);
        });
    }

    /* --------------------------- ADD AUDIO TO VIDEO AND EXPORT BUFFER */
    private void addAudioToVideo() {
        // With no music the clip renders directly. A path containing .amr, .ogg or .acc is first
        // converted to MP3, and every other track goes straight to the mix-then-render path in
        // exportVideo.
        Log.e("Sdsldjsakd", " -- - "+  application.getMusicData());
        if (application.getMusicData()==null){
            exportVideo();
        } else if (application.getMusicData().getTrack_data().contains(".amr")||application.getMusicData().getTrack_data().contains(".ogg")||application.getMusicData().getTrack_data().contains(".acc")) {
            // The conversion runs with a callback; the export starts only from onSuccess.
            AndroidAudioConverter.with(this).setFile(new File(application.getMusicData().getTrack_data())).setFormat(AudioFormat.MP3).setCallback(new IConvertCallback() {
                @Override
                public void onSuccess(File convertedFile) {
                    Log.e("SAdsdsa", " before ===> " + application.getMusicData().getTrack_data());
                    // The stored track path is replaced, so the mix reads the MP3 instead of the
                    // original file.
                    application.getMusicData().setTrack_data(convertedFile.getAbsolutePath()); //Converted audio file successfully
                    Log.e("SAdsdsa", " after ===> " + application.getMusicData().getTrack_data());
                    exportVideo();
                }

                // On failure only a log line is written; exportVideo never runs, so no save dialog
                // appears.
                @Override
                public void onFailure(Exception error) {
                    //Oops! Something went wrong
                    Log.e("fail", error.toString());

                }
            }).convert();
        } else { // just export video and add audio.
            exportVideo();
        }
    }

    /**
     * Adds a gallery sticker each time a grid item is tapped. The preview is paused while the
     * sticker is placed.
     */
    private void setClick() {

        CreateVideoActivity me = this;
        galleryAdapter.setOnItemClickListener((view, path) -> {

            Bitmap bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
            me.lockRunnable.stop();
            // Inflating with a root attaches the layout to llContainer and returns llContainer, so
            // the new sticker view is its last child.
            FrameLayout layout = (FrameLayout) me.inflater.inflate(R.layout.raw_image_sticker, me.llContainer);
            me.sfv = (ClgSingleFingerView) layout.getChildAt(layout.getChildCount() - 1);
            // The tag index is the list size before the add, so tags and StickerData positions
            // line up as 0, 1, 2 and so on.
            me.sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
            Utils.clgstickerviewsList.add(new StickerData(me.sfv, Utils.clgstickerviewsList.size()));
            Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;
            BitmapDrawable stickerDrawable = new BitmapDrawable(me.getResources(), bitmap);
            me.sfv.setDrawable(stickerDrawable);
            me.sfv.showPushView();
            // The loop hides the handle on every sticker, the new one included.
            for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
            }

        });
    }

    @Override
    public void FrameClick(int position, Bitmap bitmap) {
        frameClick(position, bitmap);
    }

    private void frameClick(int position, Bitmap bitmap) {
        // Position 0 means "no frame" and clears the border; any other position shows the given
        // bitmap.
        if (position == 0) {
            setFrame(null);
        } else {
            setFrame(bitmap);
        }
    }

    
    /**
     * Keeps the unscaled bitmap in newbmp_framee, and shows or clears the scaled copy in mIvFrame.
     */
    private void setFrame(Bitmap frame) {
        if (frame == null) {
            is_setframe = false;
            newbmp_framee = null;
            mIvFrame.setImageBitmap(null);
        } else {
            newbmp_framee = frame;
            setbitmap_method(frame);

        }
    }

    /**
     * Scales the frame to the current output size without filtering; after choosing 9:16, for
     * example, it becomes 700x1250. is_setframe is true only after this succeeds.
     */
    private void setbitmap_method(Bitmap bitmap) {
        if (bitmap == null) {
            is_setframe = false;
            return;
        }
        Bitmap scaledFrame = Bitmap.createScaledBitmap(bitmap, MyApplication.sqare_V_width, MyApplication.sqare_V_hight, false);
        is_setframe = true;
        mIvFrame.setImageBitmap(scaledFrame);

    }

    /**
     * Resets every tool button to the gray background and hides the four option panels. Callers
     * then highlight and show only their own.
     */
    public void comon_color() {
        lloverlay.setBackgroundResource(R.drawable.bg_gray_rounded);
        llAddMusic.setBackgroundResource(R.drawable.bg_gray_rounded);
        llAddStrickers.setBackgroundResource(R.drawable.bg_gray_rounded);
        lltextview.setBackgroundResource(R.drawable.bg_gray_rounded);
        llRatio.setBackgroundResource(R.drawable.bg_gray_rounded);
        llframeview.setBackgroundResource(R.drawable.bg_gray_rounded);
        llAddMusic.setBackgroundResource(R.drawable.bg_gray_rounded);

        selectEffectLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        ratioRecylerviewRL.setVisibility(View.GONE);


    }

    /**
     * Category strip over stickerCategoryArrayList; the selected category gets a pink background,
     * the others gray.
     */
    private class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.item_sticker_category);
            }
        }

        public int getItemCount() {
            return stickerCategoryArrayList.size();
        }

        public void onBindViewHolder(StickerCategoryAdapter.ViewHolder viewHolder, final int position) {
            // The icon is decoded from its file on every bind; there is no cache.
            Bitmap icon = BitmapFactory.decodeFile(new File(stickerCategoryArrayList.get(position).getPath()).getAbsolutePath());
            viewHolder.imageView.setImageBitmap(icon);
            viewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);

            viewHolder.itemView.setOnClickListener(v -> {
                // An absolute path split on "/" starts with an empty element, and the path is
                // root/category/thumb.png. So index 7 is the category folder only when the sticker
                // root is six folders deep.
                String[] pathParts = stickerCategoryArrayList.get(position).getPath().split("/");
                Log.e("onClick: ", pathParts[7]);
                // Clears the selected flag on every category before setting this one, so only one
                // stays selected.
                for (int j = 0; j < stickerCategoryArrayList.size(); j++) {
                    stickerCategoryArrayList.get(j).setSelected(false);
                }
                stickerCategoryArrayList.get(position).setSelected(true);

                // Reloads the sticker list for the category and refreshes both strips;
                // galleryAdapter must already exist.
                loadStickerStorage(pathParts[7]);
                notifyDataSetChanged();
                galleryAdapter.notifyDataSetChanged();


            });

            if (stickerCategoryArrayList.get(position).isSelected()) {
                viewHolder.imageView.setBackgroundResource(R.drawable.bg_pink_rounded);
            } else {
                viewHolder.imageView.setBackgroundResource(R.drawable.bg_gray_rounded);
            }


        }

        public CreateVideoActivity.StickerCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new CreateVideoActivity.StickerCategoryAdapter.ViewHolder(inflater.inflate(R.layout.stickercat_list_item, viewGroup, false));
        }

    }


    private void method_save_bitmap(Bitmap overlayBitmap) {
        // Fixed path that both renders read as their third input. It is deleted first, then
        // rewritten.
        File bitmapFile = new File(APP_DIRECTORY, "bitmap_temp.png");
        try {
            if (bitmapFile.exists()) {
                bitmapFile.delete();
            }

            OutputStream outputStream = new FileOutputStream(bitmapFile);
            overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the view into a bitmap at its measured size, then scales it to cover the output size,
     * centred, with the overflow cut off. For example, a 1080x1080 view for 700x1250 gives scaleX
     * 0.648 and scaleY 1.157. Using 1.157 makes it 1250x1250, drawn at left -275, so 275 pixels
     * are cut from each side.
     */
    public Bitmap createBitmapFromView(View view) {

        // Setting layout params only asks for a new layout; the size used below comes from the
        // last measure pass.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view must already have been measured: a zero width or height makes
        // Bitmap.createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(returnedBitmap)); //Render this view to the cache bitmap.

        int targetWidth = MyApplication.sqare_V_width;
        int targetHeight = MyApplication.sqare_V_hight;

        int drawnWidth = returnedBitmap.getWidth();
        int drawnHeight = returnedBitmap.getHeight();

        float scaleX = (float) targetWidth / (float) drawnWidth;
        float scaleY = (float) targetHeight / (float) drawnHeight;
        // The larger factor makes the image cover the whole target. The smaller one would leave
        // empty bands instead.
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = drawnWidth * scale;
        float scaledHeight = drawnHeight * scale;

        // Negative offsets place the image partly outside the canvas, which crops it evenly on
        // both sides.
        float left = (targetWidth - scaledWidth) / 2;
        float top = (targetHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);

        Bitmap croppedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, returnedBitmap.getConfig());

        Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(returnedBitmap, null, targetRect, null);
        return croppedBitmap;
    }


    /*---------------    Mix Audio to video to get proper audio       */


    class MixAudioToVideo extends AsyncTask<Void, Void, Boolean> {

        /**
         * Builds the command that copies the clip's video and the music track into one file, then
         * hands it to execFFmpegMixAudio. The render that follows runs later on that method's
         * thread.
         */
        @SuppressLint("WrongConstant")
        @Override
        public Boolean doInBackground(Void... voids) {
            Log.e("aswdhsajdha "," prev saved path -> " + savedPath);
            // Intermediate files go under .lastvideos, which a successful render empties.
            File lastVideosDir = new File(APP_DIRECTORY,".lastvideos");
            if (!lastVideosDir.exists()){
                lastVideosDir.mkdirs();
            }

            // Fixed name, so each mix overwrites the last one (-y).
            File file = new File(lastVideosDir,"Mp3Tempvideo" + ".mp4");
            savedPath = file.getAbsolutePath();

            // Whole seconds, truncated: a 12,480 ms clip gives 12, so the mix is cut at 12 s. This
            // needs videoMediaPlayer to have been set by the preview.
            int videoDuration = videoMediaPlayer.getDuration()/1000;

            Log.e("MixAudioToVideo"," --- duration is: "+ videoDuration);
            // musicEndDur is already in whole seconds.
            int audioStartTime = musicEndDur;
            // last time in the audio , means where it was ended.
            // One argument each, so a path may hold any character. Both -t options cut the output
            // to the clip length when the track is longer.
            String[] commandArray = {"-y",
                      "-ss", "0",
                      "-t", String.valueOf(videoDuration),
                      "-i", videoTemp_final, // the processed clip, the same one that the export without music reads
                      "-ss", String.valueOf(audioStartTime),
                      "-i", application.getMusicData().getTrack_data(),
                           "-map", "0:0", // for video mapping, where 0 is posiotnt to video and 0 is for track id.
                           "-map", "1:0", // for audio mapping ;,. 1 is for second postion for audio and 0 is for track id
                           "-acodec", "copy", "-vcodec", "copy", // here we copy both.
                           "-preset", "ultrafast",
                            "-t", String.valueOf(videoDuration),
                            savedPath};
            Log.e("MixAudioToVideo"," --- final script is : "+ Arrays.toString(commandArray));
            if (commandArray.length != 0) {
                // Starts another thread and returns at once.
                execFFmpegMixAudio(commandArray, savedPath);
            }

            // Returns true as soon as the thread is started, so the result says nothing about
            // whether the mix worked.
            return true;
        }
    }

    /**
     * Runs the mix on its own thread. On success the render continues on the UI thread, because
     * execFFmpegBinaryFinal draws views into a bitmap, which Android allows only there.
     */
    private void execFFmpegMixAudio(final String[] command, String mixedVideoPath) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                FFmpeg.execute(command);

                int rc = Config.getLastReturnCode();
                if (rc == RETURN_CODE_SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                execFFmpegBinaryFinal(mixedVideoPath);
                        }
                    });

                } else if (rc == RETURN_CODE_CANCEL) {
                    // Cancel and failure both close the save dialog and leave the editor open;
                    // only a log line records the code.
                    Log.i("mobile-ffmpeg", "Command execution cancelled by user.");
                    saveDialog.dismiss();
                } else {
                    saveDialog.dismiss();
                    Log.i("mobile-ffmpeg",
                            String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            }
        }).start();

    }


    /**
     * The save dialog is shown before either path, so the mix path keeps it up through both FFmpeg
     * runs.
     */
    private void exportVideo(){
        saveDialog.show();
        // Milliseconds from the intent, used only for the progress percentage.
        long duration = getIntent().getLongExtra("duration", 0);
        // With music, the mix runs first and then calls the render. Without it, the render below
        // reads the working copy directly.
        if (application.getMusicData()!=null){
            MixAudioToVideo mixAudioToVideo = new MixAudioToVideo();
            mixAudioToVideo.execute();
        } else {
            
            
        // Captures stickers, text and border as one image for the third input.
        final_last_bitmapoverlay = createBitmapFromView(ll_bitmapSF);
        method_save_bitmap(final_last_bitmapoverlay);
        // Theme frames are read as a numbered image sequence (d1.png, d2.png, and so on) from the
        // current theme folder.
        Glob.zipPath = getFilesDir() +"/Theme_Zip/" + MyApplication.themeName.replaceAll(" ", "")+"/d%d.png";

            File lastVideosDir = new File(FileUtils.APP_DIRECTORY, ".lastvideos");
            if (!lastVideosDir.exists()) {
                lastVideosDir.mkdirs();
            }

            File file = new File(lastVideosDir, videoTemp_name);
            // This path is set here but not passed to the command below.
            savedPath = file.getAbsolutePath();
            // Float seconds from the file's metadata: "12480" ms gives 12.48, which becomes the -t
            // length.
            float videoDurationSec = getVideoDuration(videoTemp_final);
            File bitmapFile = new File(FileUtils.APP_DIRECTORY, "bitmap_temp.png");

            // Final output file name from Glob, passed to VideoViewActivity on success.
            final String outputFileName = Glob.getExternalOutputFileName(this);
            StringBuilder command = new StringBuilder();
            command.append("-y");
            command.append(" -i ");
            command.append(videoTemp_final);
        // Input options for the frame sequence: it is read at 9 frames per second and repeats
        // endlessly, so the -t below sets where the output ends.
        command.append(" -r 9 -loop 1");
        command.append(" -i ");
        command.append(Glob.zipPath);

        command.append(" -i ");
        command.append(bitmapFile);
        // Input 0 is the clip, input 1 the theme frames and input 2 the saved bitmap, all scaled
        // to the chosen ratio's size. The theme frames go over the clip, and the bitmap with border, stickers and
        // text goes on top.
        String size = MyApplication.sqare_V_width + ":" + MyApplication.sqare_V_hight;
        command.append(" -filter_complex [0]scale=" + size + ",setsar=1[0_scalled];[1]scale=" + size + ",setsar=1[1_scalled];[2]scale=" + size + ",setsar=1[2_scalled];[0_scalled][1_scalled]overlay=0:0[a1];[a1][2_scalled]overlay=0:0");
        // Placed after the inputs, -t is an output option and cuts the render to the clip length.
        command.append(" -c:v libx264 -t");
        command.append(" ");
        command.append(videoDurationSec);
        command.append(" -pix_fmt yuv420p ");
        command.append(outputFileName);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the global statistics callback, so progress now goes to the save
                    // dialog's text.
                    Config.enableStatisticsCallback(newStatistics -> {
                        int progress = duration > 0 ? (int) ((newStatistics.getTime() * 100) / duration) : 0; // here total duration is for complete duration.
                        if (progress <= 100) {
                            runOnUiThread(() -> {
                                saveProgressText.setText("Rendering Video (" + progress + "%)...");
                            });

                        }
                    }); // you can get progress of command execution
                    FFmpeg.execute(command.toString());
                    int rc = Config.getLastReturnCode();
                    if (rc == RETURN_CODE_SUCCESS) {

                        // On success every file in .lastvideos is deleted before the result screen
                        // opens.
                        File pathTempLast = new File(FileUtils.APP_DIRECTORY, ".lastvideos");
                        if (pathTempLast.exists()) {
                            File[] children = pathTempLast.listFiles();
                            for (int i = 0; i < children.length; i++) {
                                children[i].delete();
                            }
                        }

                        // The result screen gets the output path in the "filepath" extra.
                        Intent intent = new Intent(CreateVideoActivity.this, VideoViewActivity.class);
                        intent.putExtra("filepath", outputFileName);
                        startActivity(intent);
                        saveDialog.dismiss();
                    } else if (rc == RETURN_CODE_CANCEL) {
                        // Cancel and failure both only close the dialog; the editor stays open.
                        saveDialog.dismiss();
                    } else {
                        saveDialog.dismiss();
                    }
                }
            }).start();

        }


    }

    
    /**
     * Same render as the no-music export, except for two inputs. Input 0 is the mixed file, and
     * the theme frames come from themeArrayList at selectedIndex instead of
     * MyApplication.themeName.
     */
    private void execFFmpegBinaryFinal(String mixedVideoPath) {
        final long duration = getIntent().getLongExtra("duration", 0);
        // Already showing from exportVideo; calling show again keeps it up.
        saveDialog.show();
        final_last_bitmapoverlay = createBitmapFromView(ll_bitmapSF);
        method_save_bitmap(final_last_bitmapoverlay);
        Glob.zipPath = themeArrayList.get(selectedIndex).getZip()+"/d%d.png";
        File lastVideosDir = new File(FileUtils.APP_DIRECTORY, ".lastvideos");
        if (!lastVideosDir.exists()) {
            lastVideosDir.mkdirs();
        }

         // A fresh timestamped path is stored here but not used by the command.
         savedPath = new File(lastVideosDir, getVideoName()).getAbsolutePath();
        File bitmapFile = new File(FileUtils.APP_DIRECTORY, "bitmap_temp.png");

        final String outputFileName = Glob.getExternalOutputFileName(this);
        // The length comes from the working copy, not the mixed file, so both export paths cut the
        // output to the same length.
        float videoDurationSec = getVideoDuration(videoTemp_final);


        StringBuilder command = new StringBuilder();
        command.append("-y");
        command.append(" -i ");
        command.append(mixedVideoPath);
        command.append(" -r 9 -loop 1");
        command.append(" -i ");
        command.append(Glob.zipPath);

        command.append(" -i ");
        command.append(bitmapFile);
        String size = MyApplication.sqare_V_width + ":" + MyApplication.sqare_V_hight;
        command.append(" -filter_complex [0]scale=" + size + ",setsar=1[0_scalled];[1]scale=" + size + ",setsar=1[1_scalled];[2]scale=" + size + ",setsar=1[2_scalled];[0_scalled][1_scalled]overlay=0:0[a1];[a1][2_scalled]overlay=0:0");
        command.append(" -c:v libx264 -t");
        command.append(" ");
        command.append(videoDurationSec);
        command.append(" -pix_fmt yuv420p ");
        command.append(outputFileName);


        new Thread(new Runnable() {
                @Override
                public void run() {

                    Config.enableStatisticsCallback(newStatistics -> {
                        int progress = duration > 0 ? (int) ((newStatistics.getTime() * 100) / duration) : 0; // here total duration is for complete duration.
                        if (progress <= 100) {
                            runOnUiThread(() -> {
                                saveProgressText.setText("Rendering Video (" + progress + "%)...");
                            });
                        }
                    }); // you can get progress of command execution
                    FFmpeg.execute(command.toString());
                    int rc = Config.getLastReturnCode();
                    if (rc == RETURN_CODE_SUCCESS) {
                        // Deleting .lastvideos here also removes the mixed file, which the render
                        // has finished reading.
                        File pathTempLast = new File(APP_DIRECTORY, ".lastvideos");
                        if (pathTempLast.exists()) {
                            File[] children = pathTempLast.listFiles();
                            for (int i = 0; i < children.length; i++) {
                                children[i].delete();
                            }
                        }
                        // Navigation and the ad run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When an ad is shown, the result screen opens only after it
                                // closes; otherwise it opens at once.
                                if (Ads.showFullScreenAd(CreateVideoActivity.this, true)) {
                                    googleInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            Ads.showFullScreenAd(CreateVideoActivity.this, false);
                                            Intent intent = new Intent(CreateVideoActivity.this, VideoViewActivity.class);
                                            intent.putExtra("filepath", outputFileName);
                                            startActivity(intent);
                                            Log.e("onFinish: ", "onFinish");
                                            saveDialog.dismiss();
                                        }
                                    });
                                } else {
                                    Intent intent = new Intent(CreateVideoActivity.this, VideoViewActivity.class);
                                    intent.putExtra("filepath", outputFileName);
                                    startActivity(intent);
                                    Log.e("onFinish: ", "onFinish");
                                    saveDialog.dismiss();
                                }
                            }
                        });
                    } else if (rc == RETURN_CODE_CANCEL) {
                        saveDialog.dismiss();
                    } else {
                        saveDialog.dismiss();
                    }
                }
            }).start();
    }


    /**
     * Returns the length in seconds from the file's duration metadata, or 0 when the file can't be
     * read or the value can't be parsed.
     */
    private float getVideoDuration(String path) {
        float durationMs = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = Float.parseFloat(durationText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationMs / 1000;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        Log.e("aszjdhkjha"," --- "+requestCode);
        switch (requestCode) {
            // Theme store result: themes are reloaded and the one whose name, with spaces removed,
            // equals the result ignoring case is selected. For example, the result "lovetheme"
            // matches a theme named "Love Theme".
            case 100:
                comon_color();
                loadThemes();
                String result = data.getStringExtra("result").toLowerCase();

                for (int i = 0; i < themeArrayList.size(); i++) {

                    if (themeArrayList.get(i).getName().replaceAll(" ", "").equalsIgnoreCase(result)) {
                        // Every match reselects and restarts the animation, so if several names
                        // match, the last one wins.
                        selectedIndex = i;
                        initializeSelectionLayout();
                        manipulateEffect(i);
                        lockRunnable.play();
                    }
                }
                break;

            // Sticker store result: a category is matched when its thumb path contains the
            // returned name with spaces removed. If several match, the last one is selected.
            case 444:
                comon_color();
                loadStickerCategory();

                String categoryName = data.getStringExtra("result").replaceAll(" ", "");
                for (int i = 0; i < stickerCategoryArrayList.size(); i++) {

                    if (stickerCategoryArrayList.get(i).getPath().contains(categoryName)) {

                        for (int j = 0; j < stickerCategoryArrayList.size(); j++) {
                            stickerCategoryArrayList.get(j).setSelected(false);
                        }
                        stickerCategoryArrayList.get(i).setSelected(true);
                        loadStickerStorage(categoryName);
                        galleryAdapter.notifyDataSetChanged();
                        stickerCategoryAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Music picker result: the chosen track starts with the preview.
            case 101:
                comon_color();
                llAddMusic.setBackgroundResource(R.drawable.bg_gray_rounded);
                Log.e("adhsajdsad"," --- "+ application.getMusicData());
                if (application.getMusicData()!=null) {
                    application.isFromSdCardAudio = true;
                    autoPlayVideoWithAudio();
                }
                break;
                
            // Text result: the same sticker steps as setClick, but the bitmap comes from
            // TextnewActivity.bmap_text_new.
            case 5555:
                comon_color();
                FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
                sfv2 = (ClgSingleFingerView) layout.getChildAt(layout.getChildCount() - 1);
                sfv2.setTag(new ClgTagView(clgstickerviewsList.size(), ""));
                clgstickerviewsList.add(new StickerData(sfv2, clgstickerviewsList.size()));
                Utils.selectedPos = clgstickerviewsList.size() - 1;
                BitmapDrawable textDrawable = new BitmapDrawable(getResources(), TextnewActivity.bmap_text_new);
                sfv2.setDrawable(textDrawable);
                sfv2.showPushView();
                for (int i = 0; i < clgstickerviewsList.size(); i++) {
                    clgstickerviewsList.get(i).singlefview.hidePushView();
                }

                break;

        }
    }

    /**
     * Mutes the clip's own sound and starts the chosen track from its beginning together with the
     * preview.
     */
    private void autoPlayVideoWithAudio() {
        CreateVideoActivity me = this;
        Log.e("sadsakjdhsajd", " -=---> " + application.getMusicData());
        if (videoMediaPlayer != null) {
            // The new listener runs only the next time the VideoView prepares its player; it then
            // mutes the clip and rewinds it to 0.
            videoView.setOnPreparedListener(mediaPlayer -> {
                videoMediaPlayer = mediaPlayer;
                videoMediaPlayer.setVolume(0f, 0f);
                me.videoView.seekTo(0);
            });
        }
        if (application.getMusicData() != null) {
            // A new player is created for each chosen track and prepared synchronously. If the
            // track can't be opened the error is only logged.
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(application.getMusicData().getTrack_data());
                mPlayer.prepare();
                mPlayer.setOnPreparedListener(mp -> {
                    Log.e("sadhsajda", " media player is prepared...");
                });

            } catch (IOException e) {
                Log.e("sdsadasd", " --- > " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            // play() also starts mPlayer, so the track and the clip begin together.
            lockRunnable.play();
        }


    }

    /**
     * Groups play and pause for the clip, the music and the theme animation. isPause records the
     * last call.
     */
    class LockRunnable implements Runnable {
        boolean isPause = false;

        @Override
        public void run() {
            if (!isPause) {
                // While not paused, the only effect is to post itself again after 75 ms.
                handler.postDelayed(lockRunnable, Math.round(seconds * 30));
            }
        }

        public boolean isPause() {
            return isPause;
        }

        /**
         * Starts whichever of the three players exist, hides the play icon and starts the post
         * chain. ivPlayPause must already be set by setUpVideo.
         */
        public void play() {
            if (videoView != null) videoView.start();
            if (mPlayer != null) mPlayer.start();
            ivPlayPause.setVisibility(View.INVISIBLE);
            if (playingAnimation != null) playingAnimation.start();
            isPause = false;
            handler.postDelayed(lockRunnable, Math.round(seconds * 30));
        }

        /**
         * Pauses all three and shows the play icon; the post chain ends at its next run because
         * isPause is now true.
         */
        public void pause() {
            if (videoView != null) videoView.pause();
            if (mPlayer != null) mPlayer.pause();
            if (playingAnimation != null) playingAnimation.stop();
            isPause = true;
            ivPlayPause.setVisibility(View.VISIBLE);
        }

        /**
         * Same as pause; nothing is released.
         */
        public void stop() {
            pause();
        }
    }

    /**
     * Pauses only a track that is playing, so a call with no music, or with music already paused,
     * does nothing.
     */
    private void pauseMusic(){
        if (mPlayer != null && mPlayer.isPlaying()){
            mPlayer.pause();
        }
    }


    /**
     * Truncates to whole seconds: 12,480 ms gives 12.
     */
    private void getVideoLength() {
        MediaPlayer player = MediaPlayer.create(this, Uri.parse(videoInputPath));
        videoLengthInSec = (int) TimeUnit.MILLISECONDS.toSeconds(player.getDuration());
        player.release();
    }

    /**
     * Names are unique to the millisecond; two calls in the same millisecond would give the same
     * name.
     */
    private String getVideoName() {
        long millis = System.currentTimeMillis();
        return "Temp_Video_" + millis + ".mp4";
    }

    @Override
    public void onBackPressed() {
        // With the sticker panel open, Back only closes it.
        if (stickerLayout.getVisibility()==View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("If you leave this page your changes will be lost.\n\nAre you sure want to Exit ?")
                        .setTitle("Confirmation");
                CreateVideoActivity me = this;
                builder.setCancelable(false)
                        .setPositiveButton("Yes", (dialog, id) -> {
                            try {
                                if (me.mPlayer != null) {
                                    me.mPlayer.stop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            System.gc();
                            // super.onBackPressed finishes this screen; the steps below still run
                            // in the same click.
                            super.onBackPressed();
                            // Earlier screens in the flow are closed through their static
                            // references, so leaving here does not return to them.
                            if (ArrangeActivity.activity != null)
                                ArrangeActivity.activity.finish();

                            if (GalleryActivity.activity != null)
                                GalleryActivity.activity.finish();
                            me.lockRunnable.pause();
                            // Raises the application's two flags, then stops ImageCreatorService
                            // and deletes the generated images and temp folder.
                            MyApplication.isBreak_servicess = true;
                            MyApplication.isBreak = true;
                            stopService(new Intent(getApplicationContext(), ImageCreatorService.class));
                            MulityimageActivity.deleteMediascan(getApplicationContext(), me.application.videoImages);
                            me.application.videoImages.clear();
                            me.application.videoImages = new ArrayList<>();
                            FileUtils.deleteTempDir();
                            MyApplication.sourceImages.clear();
                            me.application.getSelectedImages().clear();
                            // Restores the 1:1 400x400 defaults, the same values rationAdd sets.
                            MyApplication.sqare_V_width = 400;
                            MyApplication.sqare_V_hight = 400;
                            MyApplication.ratioIndex = 0;

                        }).setNegativeButton("Cancel", (dialog, id) -> {
                            dialog.cancel();
                        });
                AlertDialog alert = builder.create();
                alert.show();

                // getButton returns null until the dialog is shown, so the colours are set after
                // show().
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.DKGRAY);
                return;


        }

    }

    /**
     * Re-encodes the original input, not the current working copy, to the ratio just chosen, under
     * a new temp name. The preview switches to it on success.
     */
    private void changevideoRatio() {
        videoInputPath = getIntent().getStringExtra("path");
        File tempVideosDir = new File(FileUtils.APP_DIRECTORY, ".Tempvideos");
        if (!tempVideosDir.exists()) {
            tempVideosDir.mkdirs();
        }

        videoTemp_name = getVideoName();
        videoTemp_final = new File(tempVideosDir, videoTemp_name).getAbsolutePath();

        String vfilter = "";
        // Index 2 is the 16:9 entry in rationAdd's order. It gets its own background crop, while
        // 1:1 and 9:16 crop straight to the chosen width and height.
        if (MyApplication.ratioIndex == 2) {
            //                16:9

            vfilter = "[0:v]scale='if(gt(iw,ih),-1," + MyApplication.sqare_V_hight + ")':'if(gt(iw,ih)," + MyApplication.sqare_V_width + ",-1)'" +
                    ",split[vo][vo1]; [vo]crop='if(gte(dar,16/9),ih*16/9,iw)':'if(gte(dar,16/9),ih,iw*9/16)',boxblur=30[bg];" +
                    "[vo1]scale=w='if(gte(iw,ih)," + MyApplication.sqare_V_width + ",-1)':h='if(gte(iw,ih),-1," + MyApplication.sqare_V_hight + ")'[vd];" +
                    "[bg][vd]overlay=(main_w/2)-(overlay_w/2):(main_h/2)-(overlay_h/2)" +
                    "[v]; [v][1:v] overlay=0:0[v]";

        } else {
//                9:16
            //                1:1
            vfilter = "[0:v]scale='if(gt(iw,ih),-1," + MyApplication.sqare_V_hight + ")':'if(gt(iw,ih)," + MyApplication.sqare_V_hight + ",-1)'" +
                    ",split[vo][vo1]; [vo]crop=" + MyApplication.sqare_V_width + ":" + MyApplication.sqare_V_hight + ",boxblur=30[bg];[vo1]scale=w='if(gte(iw,ih)," + MyApplication.sqare_V_width + ",-1)':h='if(gte(iw,ih),-1," + MyApplication.sqare_V_hight + ")'[vd]" +
                    ";[bg][vd]overlay=(main_w/2)-(overlay_w/2):(main_h/2)-(overlay_h/2)" +
                    "[v]; [v][1:v] overlay=0:0[v]";
        }

        // Without a "path" extra nothing is re-encoded and the preview keeps its clip.
        if (videoInputPath != null) {
            initProcessDialog();
            getVideoLength();
            // The output is cut at the truncated whole-second length: a 12.48 s clip gives -to 12.
            // Video is encoded with libx264 at CRF 18, audio with AAC at 128k, and audio is kept
            // only if the input has it.
            String[] cmd = {"-hwaccel", "auto", "-i",
                    videoInputPath,
                    "-vsync", "2",
                    "-i", overlay,
                    "-ss", "0", "-to", String.valueOf(videoLengthInSec),
                    "-vcodec", "libx264", "-crf", "18", "-b:v", "3500k", "-preset", "ultrafast",
                    "-c:a", "aac", "-b:a", "128k", "-filter_complex",
                    vfilter,
                    "-map", "[v]", "-map", "0:a?", "-preset", "ultrafast", "-threads", "4", "-copyts",
                    videoTemp_final};

            System.out.println("GGGGOOOOOOOOOOOO ===>>>>" + videoTemp_final);
            execFFmpegBinaryratio(cmd);
        }
    }


    /**
     * The statistics callback is not replaced here, so the one registered last keeps writing to
     * progressText, which initProcessDialog has just pointed at this dialog.
     */
    private void execFFmpegBinaryratio(final String[] command) {
        processDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FFmpeg.execute(command);
                int rc = Config.getLastReturnCode();
                // The dialog closes whatever the return code; only success switches the preview to
                // the new file and resumes playback.
                processDialog.dismiss();
                if (rc == RETURN_CODE_SUCCESS) {
                    // The preview shows the re-encoded clip, which the export reads too.
                    runOnUiThread(() -> {
                        videoView.setVideoPath(videoTemp_final);
                        lockRunnable.play();
                    });
                }
            }
        }).start();
    }

    /**
     * Three fixed ratios, in the order 1:1 (400x400), 9:16 (700x1250) and 16:9 (1250x700), with
     * the first selected. The globals start at the 1:1 size.
     */
    private void rationAdd() {
        ratios = new ArrayList<>();
        ratios.add(new Ratio(R.drawable.hover_squre, 400, 400, "1:1", true));
        ratios.add(new Ratio(R.drawable.hover_por, 700, 1250, "9:16", false));
        ratios.add(new Ratio(R.drawable.hover_land, 1250, 700, "16:9", false));

        MyApplication.ratioIndex = 0;
        MyApplication.sqare_V_width = ratios.get(0).getWidth();
        MyApplication.sqare_V_hight = ratios.get(0).getHeight();

    }

    /**
     * Ratio picker over ratios; the selected entry gets the hover background.
     */
    private class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ViewHolder> {

        @Override
        public RatioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RatioAdapter.ViewHolder(inflater.inflate(R.layout.ratio_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RatioAdapter.ViewHolder holder, final int pos) {

            holder.imgRatio.setImageResource(ratios.get(pos).getIcon());
            holder.textRatio.setText(ratios.get(pos).getText());
            if (ratios.get(pos).isSelect()) {
                holder.imgRatio.setBackground(getResources().getDrawable(R.drawable.ratio_bg_hover));
            } else {
                holder.imgRatio.setBackground(getResources().getDrawable(R.drawable.ratio_bg));
            }
            holder.imgRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pauses everything, leaves only the tapped ratio selected, and redraws the
                    // list before re-encoding.
                    pauseMusic();
                    lockRunnable.pause();
                    ratiochangeboolean = true;

                    for (int i = 0; i < ratios.size(); i++) {
                        ratios.get(i).setSelect(false);
                    }
                    ratios.get(pos).setSelect(true);
                    RatioAdapter.this.notifyDataSetChanged();
                    holder.imgRatio.setBackground(getResources().getDrawable(R.drawable.ratio_bg_hover));

                    // The globals must change before changevideoRatio, because both its filter and
                    // the later render read them.
                    MyApplication.ratioIndex = pos;
                    MyApplication.sqare_V_width = ratios.get(pos).getWidth();
                    MyApplication.sqare_V_hight = ratios.get(pos).getHeight();
                    changevideoRatio();
                }
            });
        }

        @Override
        public int getItemCount() {
            return ratios.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgRatio;
            TextView textRatio;

            public ViewHolder(View itemView) {
                super(itemView);

                imgRatio = itemView.findViewById(R.id.imgRatio);
                textRatio = itemView.findViewById(R.id.textRatio);
            }
        }
    }
}
