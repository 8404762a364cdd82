/*
 * Lets the user decorate one photo with an animated theme overlay, a border frame, stickers, text,
 * music and an output ratio, then renders a 10-second MP4 with FFmpeg. The photo path arrives in
 * the intent; onCreate unpacks the bundled theme and sticker zips, lists the theme folders and
 * starts a frame-by-frame overlay animation over the photo, while LockRunnable starts and stops
 * that animation and the music together. A ratio choice writes width and height into static
 * MyApplication fields, and the frame scaling, the snapshot and the FFmpeg scale filters all read
 * them. On Done the footage and sticker layer are flattened into bitmap_temp.png, joinAudio cuts
 * the music to 10 s on a worker thread, and execFFmpegBinary overlays the theme frames and that
 * audio, then opens VideoViewActivity with the file. The theme store, music picker, sticker store
 * and text editor report back through onActivityResult, keyed by request code.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.FrameAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.GalleryAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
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
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.TaskDto;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.music.audio_activity_tab;
import com.dalderia.videomaker.animationvideomaker.moviemaker.service.ImageCreatorService;
import com.dalderia.videomaker.animationvideomaker.moviemaker.themes.THEMES;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Border picks from recyclerFrameEffect come back through the FrameAdapter.FrameCallback method
 * FrameClick.
 */
public class SingleEffectActivity extends AppCompatActivity implements FrameAdapter.FrameCallback {

    LinearLayout lloverlay, llRatio, llAddMusic, llframeview, lleditview, llAddText, llStrickers;
    LinearLayout ll_ivoverlay_click, ll_ibAddMusic_click, ll_ibAddStrickers, ll_text_click, ll_frame_click, ll_ibRatio_click, ll_iveditview_click;

    ImageView ivoverlay, ibAddMusic, ibAddStrickers, ivtextview, ivframeview, iveditview, ibAddFilter;
    TextView txtOverlay, txtMusic, txtSticker, txtText, txtFrame, txtEdit, txtFilter;

    LayoutInflater inflater;
    LinearLayout selectEffectLayout, stickerLayout, frameLayout, llEdit, llFilterList;
    LinearLayout ll_filter;
    /**
     * ivFootage shows the photo (rescaled when the ratio changes); ivOverlay is the ImageView that
     * the theme's frame animation draws into, on top of it.
     */
    private ImageView ivFootage, ivOverlay;
    Dialog processDialog;

    private static final String LOG_TAG = SingleEffectActivity.class.getName();
    /**
     * Decoded from the intent path in onCreate and written to private storage by
     * ProcessSelectedPhotoTask.
     */
    private Bitmap userSelectedBitmap;
    private String photoPath;
    ClgSingleFingerView sfv, sfv2;

    private String selectedPhotoPath;
    private ImageView mIvFrame;
    private String stickername;
    private GalleryAdapter galleryAdapter;
    private RequestManager glide;
    private int showInterStickerCount;

    RecyclerView rvselect_strickers, rvcat_strickers, recyclerFrameEffect;
    RelativeLayout stickerMore;
    StickerCategoryAdapter stickerCategoryAdapter;
    ArrayList<StickerCategoryModel> stickerCategoryArrayList = new ArrayList<>();
    ArrayList<String> stickerArrayList = new ArrayList<>();
    MyApplication application;
    TextView iv_next_done;
    /**
     * Flattened footage plus sticker layer at the current ratio size, built on Done and saved as
     * bitmap_temp.png for FFmpeg input 0.
     */
    private Bitmap final_last_bitmapoverlay;
    /**
     * The photo decoded once in onCreate; it stays at its own size and is scaled to the ratio only
     * in copies (preview, single_temp.png, snapshot background).
     */
    Bitmap footageBitmap;
    /**
     * Shared play/pause switch: play() and pause() start or stop the overlay animation and the
     * music together and fade the ivPlayPause icon.
     */
    LockRunnable lockRunnable = new LockRunnable();
    Handler handler = new Handler();
    FrameLayout llContainer;
    View ivPlayPause;
    RelativeLayout effectPreviewLayout;
    MediaPlayer mPlayer;
    /**
     * One Theme per folder under Glob.getZipPath, in listFiles order; selectedIndex and the index
     * handed to manipulateEffect point into this list.
     */
    ArrayList<Theme> themeArrayList;
    ArrayList<String> themeNamelist;
    /**
     * Sorted paths of the current theme's files other than the thumbnail; only its size is used,
     * to count the d1, d2, … frames.
     */
    ArrayList<String> zip;

    int musicIndex = 0;
    /**
     * LockRunnable reposts itself every Math.round(seconds * 30) ms, so 2.5 gives a 75 ms tick.
     */
    float seconds = 2.5f;
    boolean flag = false;
    RelativeLayout rel_main;
    private String[] firstcmd;
    private AnimationsContainer.FramesSequenceAnimation playingAnimation;
    private int selectedIndex = 0;
    /**
     * Timestamped path under .lastvideos set in joinAudio; the render itself writes to the Glob
     * output file name.
     */
    private String videoPath_final;
    boolean videocreated = false;
    private boolean isShowFullOnEffect = true;
    private boolean isShowFullOnFilter = true;
    private ProgressDialog progressDialog;
    /**
     * Last border chosen, kept at its own size so reset() can rescale it to a new ratio; null when
     * "no frame" (position 0) is picked.
     */
    private Bitmap newbmp_framee;

    private RelativeLayout ratioRecylerviewRL;
    ArrayList<Ratio> ratios;
    private RecyclerView ratioRecylerview;
    private boolean ratiochangeboolean = false;
    /**
     * The RelativeLayout captured by createBitmapFromView on Done; it is looked up at the end of
     * onCreate.
     */
    private RelativeLayout ll_bitmapSF;
    private LinearLayout llMoreEffect;
    TextView iv_textprocess;
    private File audioFile, audioIp;
    /**
     * Set to 10 in both manipulateEffect overloads, the same 10 s that the FFmpeg -t options and
     * the progress math use.
     */
    private int videoDuration;

    /**
     * Decodes every file in the "Border" assets folder, in the order AssetManager.list returns
     * them. Any exception (a missing folder or an unreadable file) ends the loop and returns the
     * borders decoded so far, so the result can be empty but is never null.
     */
    public static ArrayList<Bitmap> borderArrayList(Activity activity) {
        ArrayList<Bitmap> borders = new ArrayList<>();
        try {
            String[] fileNames = activity.getAssets().list("Border");
            for (String fileName : fileNames) {
                Bitmap border = BitmapFactory.decodeStream(activity.getAssets().open("Border" + File.separator + fileName));
                borders.add(border);
            }
        } catch (Exception e) {
        }
        return borders;
    }

    /**
     * Appends text plus a line break to TEMP_DIRECTORY/audio.txt, creating the directory and the
     * file first if needed; IO errors are printed and swallowed.
     */
    public static void appendAudioLog(String text) {
        if (!FileUtils.TEMP_DIRECTORY.exists()) {
            FileUtils.TEMP_DIRECTORY.mkdirs();
        }
        File logFile = new File(FileUtils.TEMP_DIRECTORY, "audio.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // FileWriter in append mode (true) keeps earlier lines; the writer is reopened and
            // closed on every call.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compresses mBitmap as PNG at quality 100 into the app-private directory returned by getDir
     * (Android names it with an "app_" prefix) and returns the new file's path. Every failure is
     * logged and rethrown, and a failure to close the stream in finally is rethrown as well.
     */
    public static String writeImageToInternalStorage(Context mContext, Bitmap mBitmap, String mimageDirectoryName, String mImageName) throws Throwable {
        Log.i(LOG_TAG, "Start to save image to internal storage (mode private)...");
        ContextWrapper cw = new ContextWrapper(mContext);
        File mfileDirectory = cw.getDir(mimageDirectoryName, Context.MODE_PRIVATE);
        File mfileNewImage = new File(mfileDirectory, mImageName);
        FileOutputStream mfileOutputStream = null;

        try {
            mfileOutputStream = new FileOutputStream(mfileNewImage);
            // Use the compress method on the Bitmap object to write image to the OutputStream
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, mfileOutputStream);
            // The return value is computed before finally runs, so the stream is still closed on
            // the success path.
            return mfileNewImage.getPath();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error while closing file output stream!", e);
            throw e;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while saving image to internal storage!", e);
            throw e;
        } finally {
            try {
                if (mfileOutputStream != null) {
                    mfileOutputStream.close();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error while closing file output stream!", e);
                throw e;
            }
        }
    }

    /**
     * Stretches the source to exactly newWidth x newHeight without keeping its aspect ratio; e.g.
     * a 200x100 source into 400x400 uses scaleX 2 and scaleY 4. FILTER_BITMAP_FLAG smooths the
     * resampling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = newWidth / (float) bitmapToScale.getWidth();
        float scaleY = newHeight / (float) bitmapToScale.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, 0, 0);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmapToScale, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Returns null when the path does not exist; decodeFile itself can also return null for a file
     * that is not an image.
     */
    private Bitmap getBitmapFromPath(String fullPath) {
        File file = new File(fullPath);
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }


    /**
     * The setup order matters: ratios must exist before bind() attaches RatioAdapter, theme
     * folders must be unzipped before they are listed, and the theme list must be loaded before
     * manipulateEffect indexes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_effect);

        // Banner, a full-screen ad request and a rewarded video preload; the interstitial used
        // later comes from MyApplication.googleInterstitialAd.
        Ads.showBannerAds(SingleEffectActivity.this);
        Ads.showFullScreenAd(SingleEffectActivity.this, false);
        Ads.loadRewardedVideoAd(this, null);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        application = MyApplication.getInstance();

        inflater = LayoutInflater.from(this);
        themeArrayList = new ArrayList<>();
        glide = Glide.with(this);

        // Clears Glide's in-memory cache so earlier decoded images are released before this screen
        // decodes its own.
        Glide.get(this).clearMemory();
        // Sets ratio index 0 (400x400) in the static MyApplication fields before anything reads
        // them for scaling.
        rationAdd();
        // Unzips the bundled theme1.zip on first run so at least one theme folder exists for
        // initializeSelectionLayout and loadThemes.
        loadStaticZip();
        bind();
        initializeSelectionLayout();

        // The source photo arrives as a file path in the "processedImagePath" extra.
        selectedPhotoPath = getIntent().getStringExtra("processedImagePath");
        userSelectedBitmap = getBitmapFromPath(selectedPhotoPath);


        // Runs in the background and swaps selectedPhotoPath for the private copy only in
        // onPostExecute, after onCreate has returned, so the decode below still reads the intent's
        // path.
        ProcessSelectedPhotoTask processSelectedPhotoTask = new ProcessSelectedPhotoTask();
        processSelectedPhotoTask.execute();
        // ARGB_8888 keeps full alpha and colour depth for the later scaling and snapshot.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        footageBitmap = BitmapFactory.decodeFile(this.selectedPhotoPath, options);

        rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        ivFootage = (ImageView) findViewById(R.id.ivFootage);

        ivFootage.setImageBitmap(footageBitmap);

        ivOverlay = (ImageView) findViewById(R.id.ivOverlay);
        // Loads the theme list and starts the overlay animation of selectedIndex (0 at first
        // start).
        loadThemes();
        manipulateEffect(selectedIndex);


        imgBack = (ImageView) findViewById(R.id.ivBack);
        imgBack.setOnClickListener(v -> onBackPressed());

        iv_next_done = (TextView) findViewById(R.id.iv_next_done);
        // Done: hides the sticker edit handles, halts animation and music, writes the ratio-scaled
        // footage to single_temp.png, snapshots ll_bitmapSF over the footage, saves it as
        // bitmap_temp.png and, when a snapshot exists, shows the progress dialog and starts
        // joinAudio.
        iv_next_done.setOnClickListener(v -> {
            // The handles are hidden before the snapshot so the view is drawn without them.
            for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
            }

            lockRunnable.pause();
            if (mPlayer != null)
                mPlayer.stop();
            pauseMusic();
            setTempFootage(footageBitmap);

            // ll_bitmapSF is assigned at the end of onCreate, so this listener depends on onCreate
            // having finished before Done can be tapped.
            final_last_bitmapoverlay = createBitmapFromView(ll_bitmapSF);
            method_save_bitmap(final_last_bitmapoverlay);
            if (final_last_bitmapoverlay != null) {
                playingAnimation.stop();
                processDialog.show();
                joinAudio();
            }
        });

        // Builds processDialog and iv_textprocess, which joinAudio and execFFmpegBinary update
        // from worker threads.
        initProcessDialog();

        llMoreEffect = (LinearLayout) findViewById(R.id.llMoreEffect);
        // Opens the theme store (request 100) only when a network is available; if an interstitial
        // is loaded it shows a loader, waits 800 ms, shows the ad and opens the store once the ad
        // is closed, otherwise it opens the store at once.
        llMoreEffect.setOnClickListener(v -> {

            if (Utils.isNetworkConnected(SingleEffectActivity.this)) {
                lockRunnable.pause();
                if (Ads.isOnline(SingleEffectActivity.this) && MyApplication.googleInterstitialAd != null
                        && MyApplication.googleInterstitialAd.isLoaded()) {
                    Utils.showLoader2(SingleEffectActivity.this);
                    new Handler().postDelayed(new Runnable() {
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
                                    Ads.showFullScreenAd(SingleEffectActivity.this, false);
                                    startActivityForResult(new Intent(SingleEffectActivity.this, ThemeStoreActivity.class), 100);
                                }
                            });
                        }
                    }, 800);
                } else
                    startActivityForResult(new Intent(SingleEffectActivity.this, ThemeStoreActivity.class), 100);
            } else {
                Toast.makeText(application, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
            }
        });


        // The bundled "stiker" set is unzipped first, so the category list below holds at least
        // that folder when the unzip succeeds; get(0) needs a non-empty list.
        loadStaticSticker();
        loadStickerCategory();
        loadStickerStorage("stiker");

        stickerCategoryArrayList.get(0).setSelected(true);
        rvcat_strickers();
        // Starts the theme music (or just resumes playback when the track came from the SD card).
        setTheme();
        ll_bitmapSF = (RelativeLayout) findViewById(R.id.ll_bitmapSF);
    }


    /**
     * Deletes only the direct children of parentDir; subdirectories that are not empty stay, and
     * the directory itself is kept.
     */
    void deleteImages(File parentDir) {
        File[] files = parentDir.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sticker picker; only when it is not VISIBLE does it ask to
        // leave.
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        } else {
            try {
                if (mPlayer != null)
                    mPlayer.stop();
                pauseMusic();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
            alert_builder.setMessage("If you leave this page your changes will be lost." + "\n\n" + "Are you sure want to Exit ?").setTitle("Confirmation");
            // Confirming leaves the whole flow: it finishes the earlier activities held in static
            // fields, stops image creation, deletes temp files and clears the selected images.
            alert_builder.setCancelable(false).setPositiveButton("Yes", (dialog, id) -> {
                try {
                    if (mPlayer != null)
                        mPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // super.onBackPressed inside the lambda still calls the AppCompatActivity
                // implementation, finishing this screen.
                System.gc();
                super.onBackPressed();
                if (EditPhotoActivity.activity != null) {
                    EditPhotoActivity.activity.finish();
                }
                if (ImageCropActivity.activity != null) {
                    ImageCropActivity.activity.finish();
                }
                if (ArrangeActivity.activity != null) {
                    ArrangeActivity.activity.finish();
                }
                if (GalleryActivity.activity != null) {
                    GalleryActivity.activity.finish();

                }

                lockRunnable.pause();
                // Break flags read by the image creation code so that work stops before the
                // service is stopped below.
                MyApplication.isBreak_servicess = true;
                MyApplication.isBreak = true;


                stopService(new Intent(getApplicationContext(), ImageCreatorService.class));

                // Removes the generated frame images from the media scanner before the list is
                // cleared and replaced.
                MulityimageActivity.deleteMediascan(getApplicationContext(), application.videoImages);
                application.videoImages.clear();
                application.videoImages = new ArrayList<>();
                FileUtils.deleteTempDir();
                MyApplication.sourceImages.clear();
                application.getSelectedImages().clear();
                // Resets the static output size to the 1:1 default (400x400) and ratio index 0,
                // the same values rationAdd sets.
                MyApplication.sqare_V_width = 400;


                MyApplication.sqare_V_hight = 400;
                MyApplication.ratioIndex = 0;


            }).setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
            AlertDialog alert = alert_builder.create();
            alert.show();


            // The buttons exist only after show(), so their colours are set after it.
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(Color.RED);


            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(Color.DKGRAY);

        }
    }


    /**
     * First FFmpeg step: makes a stereo audio.mp3 limited to 10 s from the current music track,
     * then on success builds the overlay command and passes it to execFFmpegBinary. Both FFmpeg
     * runs happen off the main thread; a cancelled or failed audio step just dismisses the dialog.
     */
    private void joinAudio() {
        // Old outputs are deleted so FFmpeg and the log start from fresh files.
        audioIp = new File(FileUtils.TEMP_DIRECTORY, "audio.txt");
        audioFile = new File(FileUtils.APP_DIRECTORY, "audio.mp3");
        audioFile.delete();
        audioIp.delete();

        Log.e("in_joinAudio", String.valueOf(10) + "_in_joinAudio");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_textprocess.setText("Rendering Video(0%)...");
            }
        });
        // Uri.fromFile(...).getPath() gives back the plain file path for MediaMetadataRetriever.
        String trackPath = Uri.fromFile(new File(application.getMusicData().getTrack_data())).getPath();
        final String[] audio_command;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A duration of 0 or less means none was recorded, so it is read from the file's metadata
        // (milliseconds) and stored back on the shared MusicData.
        if (application.getMusicData().track_duration <= 0) {
            retriever.setDataSource(trackPath);
            application.getMusicData().track_duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Tracks under 10000 ms get a -loop option in the command; longer tracks are only cut with
        // -t 10.
        if (10000 > application.getMusicData().track_duration) {

            int videoRepeat = (Math.round(10 / (int) application.getMusicData().track_duration));
            videoRepeat += 2;
            audio_command = new String[]{"-i", application.getMusicData().track_data, "-loop",
                    String.valueOf(videoRepeat), "-preset", "ultrafast", "-ac", "2", "-t", "10", "-y", audioFile.getAbsolutePath()};

        } else {
            // -ac 2 forces stereo output and -y overwrites any existing file.
            audio_command = new String[]{"-i", application.getMusicData().track_data, "-preset", "ultrafast", "-ac", "2", "-t", "10", "-y", audioFile.getAbsolutePath()};
        }


        // FFmpeg.execute blocks until the command ends, so it runs on a new thread;
        // Config.getLastReturnCode then tells success, cancel or failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FFmpeg.execute(audio_command);

                int rc = Config.getLastReturnCode();
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    // Printf-style input pattern for FFmpeg's image sequence: d1.png, d2.png, …
                    // inside the selected theme's folder.
                    String outFrame = themeArrayList.get(selectedIndex).getZip() + "/d%d.png";
                    File outdir = new File(FileUtils.APP_DIRECTORY, ".lastvideos");
                    if (!outdir.exists())
                        outdir.mkdirs();
                    File outfile = new File(outdir, getVideoName());
                    // The name comes from getVideoName, built from the current time.
                    videoPath_final = outfile.getAbsolutePath();


                    // The snapshot that method_save_bitmap wrote on Done; FFmpeg reads it as input
                    // 0.
                    File bitmapfile = new File(FileUtils.APP_DIRECTORY, "bitmap_temp.png");


                    String outExternalOutputFileName = Glob
                            .getExternalOutputFileName(SingleEffectActivity.this);

                    // Input 0 is the snapshot in bitmap_temp.png. Input 1 is the theme's d1, d2, …
                    // frame sequence read at 9 fps and looped. amovie loops audio.mp3 without end
                    // (loop=0), and asetpts rebuilds its timestamps so the joined audio runs
                    // continuously. Both inputs are scaled to the ratio's size and overlaid at 0:0. -t 10
                    // cuts the output at 10 s, matching videoDuration.
                    String overlayCmd = "-y" +
                            " -i " + bitmapfile.getAbsolutePath() +
                            " -r " + "9" +
                            " -loop " + "1" +
                            " -i " + outFrame +
                            " -filter_complex " + "amovie=" + audioFile.getAbsolutePath() + ":loop=0,asetpts=N/SR/TB[a];" +
                            "[0]scale=" + MyApplication.sqare_V_width + ":" + MyApplication.sqare_V_hight + ",setsar=1[0_scalled];" +
                            "[1]scale=" + MyApplication.sqare_V_width + ":" + MyApplication.sqare_V_hight + ",setsar=1[1_scalled];" +
                            "[0_scalled][1_scalled]overlay=0:0 -strict experimental -map 0:v -map [a] -c:v copy -c:a aac -c:v libx264 -t 10 -pix_fmt yuv420p " + outExternalOutputFileName;

                    Log.e("outpathjfklfdkl", outExternalOutputFileName + "..");

                    // execFFmpegBinary starts yet another thread, and this worker thread ends
                    // right after.
                    execFFmpegBinary(overlayCmd, outExternalOutputFileName);
                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Command execution cancelled by user.");
                    processDialog.dismiss();
                } else {
                    Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", rc));
                    processDialog.dismiss();
                }
            }
        }).start();
    }

    /**
     * Name of the form PhotoEffectAnimation + yyyyMMdd_HHmmss + .mp4, with Locale.ENGLISH so the
     * digits do not depend on the device locale.
     */
    private String getVideoName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return "PhotoEffectAnimation" + timeStamp + ".mp4";
    }

    /**
     * Replaces APP_DIRECTORY/bitmap_temp.png with a PNG of overlayBitmap; errors are printed and
     * the method returns normally, leaving the file missing or partial.
     */
    private void method_save_bitmap(Bitmap overlayBitmap) {
        File dest = new File(FileUtils.APP_DIRECTORY, "bitmap_temp.png");
        FileOutputStream out = null;
        try {
            if (dest.exists())
                dest.delete();
            out = new FileOutputStream(dest);
            overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the footage and then the view on top into a bitmap of the current ratio size, both
     * center-cropped into the same rectangle. Example: a 1080x1080 view with a 700x1250 target
     * gives ratios 0.648 and 1.157; the larger, 1.157, scales to 1250x1250, so left = (700-1250)/2
     * = -275 and top = 0, cutting 275 px from each side.
     */
    public Bitmap createBitmapFromView(View view) {

        // The footage is first stretched to the target size, then drawn again into targetRect, so
        // it lines up with the view snapshot.
        Bitmap background = Bitmap.createScaledBitmap(footageBitmap, MyApplication.sqare_V_width, MyApplication.sqare_V_hight, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The view is set to MATCH_PARENT but not measured again here; the snapshot uses the size
        // from the last layout pass.
        view.setLayoutParams(layoutParams);

        Bitmap viewSnapshot = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(viewSnapshot));


        int targetWidth = MyApplication.sqare_V_width;
        int targetHeight = MyApplication.sqare_V_hight;

        int width = viewSnapshot.getWidth();
        int height = viewSnapshot.getHeight();


        float widthRatio = targetWidth / (float) width;
        float heightRatio = targetHeight / (float) height;

        // Taking the larger ratio fills the whole target (cover) instead of fitting inside it, so
        // the surplus on one axis falls outside the bitmap.
        float scaleFactor = Math.max(heightRatio, widthRatio);

        float scaledWidth = scaleFactor * width;
        float scaledHeight = scaleFactor * height;
        float left = (targetWidth - scaledWidth) / 2;
        float top = (targetHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // The output takes the snapshot's config, ARGB_8888, so transparent parts of the view keep
        // the footage visible.
        final Bitmap outputBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                viewSnapshot.getConfig());
        final Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(background, null, targetRect, null);

        canvas.drawBitmap(viewSnapshot, null, targetRect, null);

        return outputBitmap;
    }

    ImageView imgBack;

    /**
     * Looks up the views and wires the bottom toolbar: each tab first calls comon_color() to grey
     * every tab and hide every panel, then highlights itself and opens its own panel or screen.
     */
    public void bind() {
        llContainer = (FrameLayout) findViewById(R.id.llContainer);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        lloverlay = (LinearLayout) findViewById(R.id.lloverlay);
        llRatio = (LinearLayout) findViewById(R.id.llRatio);
        llAddMusic = (LinearLayout) findViewById(R.id.llAddMusic);
        llframeview = (LinearLayout) findViewById(R.id.llframeview);
        lleditview = (LinearLayout) findViewById(R.id.lleditview);
        ll_ivoverlay_click = (LinearLayout) findViewById(R.id.ll_ivoverlay_click);
        ll_ibAddMusic_click = (LinearLayout) findViewById(R.id.ll_ibAddMusic_click);
        ll_ibAddStrickers = (LinearLayout) findViewById(R.id.ll_ibAddStrickers);
        ll_text_click = (LinearLayout) findViewById(R.id.ll_text_click);
        ll_frame_click = (LinearLayout) findViewById(R.id.ll_frame_click);
        ll_ibRatio_click = (LinearLayout) findViewById(R.id.ll_ibRatio_click);
        ll_iveditview_click = (LinearLayout) findViewById(R.id.ll_iveditview_click);
        llEdit = (LinearLayout) findViewById(R.id.llEdit);
        llFilterList = (LinearLayout) findViewById(R.id.llFilterList);
        ivoverlay = (ImageView) findViewById(R.id.ivoverlay);
        ibAddMusic = (ImageView) findViewById(R.id.ibAddMusic);
        ibAddStrickers = (ImageView) findViewById(R.id.ibAddStrickers);
        llAddText = (LinearLayout) findViewById(R.id.llAddText);
        llStrickers = (LinearLayout) findViewById(R.id.llStrickers);
        ivtextview = (ImageView) findViewById(R.id.ibAddText);
        ivframeview = (ImageView) findViewById(R.id.ivframeview);
        ibAddFilter = (ImageView) findViewById(R.id.ibAddFilter);
        iveditview = (ImageView) findViewById(R.id.iveditview);
        txtOverlay = (TextView) findViewById(R.id.txtOverlay);
        txtMusic = (TextView) findViewById(R.id.txtMusic);
        txtSticker = (TextView) findViewById(R.id.txtSticker);
        txtText = (TextView) findViewById(R.id.txtText);
        txtFrame = (TextView) findViewById(R.id.txtFrame);
        txtEdit = (TextView) findViewById(R.id.txtEdit);
        txtFilter = (TextView) findViewById(R.id.txtFilter);
        selectEffectLayout = (LinearLayout) findViewById(R.id.selectEffectLayout);
        frameLayout = (LinearLayout) findViewById(R.id.frameLayout);
        stickerLayout = (LinearLayout) findViewById(R.id.stickerLayout);

        img_sticker_cancel = (ImageView) findViewById(R.id.img_sticker_cancel);
        img_sticker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerLayout.setVisibility(View.GONE);
            }
        });

        rvselect_strickers = (RecyclerView) findViewById(R.id.rvselect_strickers);
        rvcat_strickers = (RecyclerView) findViewById(R.id.rvcat_strickers);
        // Stickers are shown six per row.
        rvselect_strickers.setLayoutManager(new GridLayoutManager(SingleEffectActivity.this, 6));
        stickerMore = (RelativeLayout) findViewById(R.id.stickerMore);
        recyclerFrameEffect = (RecyclerView) findViewById(R.id.recyclerFrameEffect);
        recyclerFrameEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Border bitmaps are decoded from assets here, once, when the screen is built.
        recyclerFrameEffect.setAdapter(new FrameAdapter(this, borderArrayList(this)));
        recyclerFrameEffect.setItemAnimator(new DefaultItemAnimator());

        mIvFrame = (ImageView) findViewById(R.id.mIvFrame);
// ratio
        ratioRecylerviewRL = (RelativeLayout) findViewById(R.id.ratioRecylerviewRL);

        ratioRecylerview = (RecyclerView) findViewById(R.id.ratioRecylerview);
        ratioRecylerview.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ratioRecylerview.setLayoutManager(mLayoutManager);
        // RatioAdapter reads the ratios list, so rationAdd must run before bind.
        ratioRecylerview.setAdapter(new RatioAdapter());


        ll_iveditview_click.setOnClickListener(v -> {
            Ads.animationPopUp(ll_iveditview_click);
            comon_color();
            llEdit.setVisibility(View.VISIBLE);
            lleditview.setBackgroundResource(R.drawable.bg_pink_rounded);
        });

        ll_ibRatio_click.setOnClickListener(v -> {
            Ads.animationPopUp(ll_iveditview_click);
            comon_color();
            ratioRecylerviewRL.setVisibility(View.VISIBLE);
            llRatio.setBackgroundResource(R.drawable.bg_pink_rounded);
        });


        ll_ivoverlay_click.setOnClickListener(v -> {
            comon_color();
            selectEffectLayout.setVisibility(View.VISIBLE);
            lloverlay.setBackgroundResource(R.drawable.bg_pink_rounded);
        });
        // Stops playback before opening the music picker (request 101); the new track is loaded in
        // onActivityResult.
        ll_ibAddMusic_click.setOnClickListener(v -> {
            lockRunnable.pause();
            if (mPlayer != null)
                mPlayer.stop();
            pauseMusic();
            comon_color();
            llAddMusic.setBackgroundResource(R.drawable.bg_pink_rounded);
            startActivityForResult(new Intent(SingleEffectActivity.this, audio_activity_tab.class), 101);
        });
        // A new GalleryAdapter is built on every open over the shared stickerArrayList, and
        // setClick must follow since the listener is set on that new adapter.
        ll_ibAddStrickers.setOnClickListener(v -> {
            comon_color();
            lockRunnable.pause();
            llEdit.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.VISIBLE);
            galleryAdapter = new GalleryAdapter(stickerArrayList, SingleEffectActivity.this);

            rvselect_strickers.setAdapter(galleryAdapter);
            setClick();
        });
        // Opens the text editor (request 5555); the rendered text comes back through the static
        // TextnewActivity.bmap_text_new.
        ll_text_click.setOnClickListener(v -> {
            comon_color();
            lockRunnable.pause();
            llEdit.setVisibility(View.VISIBLE);
            Intent intent = new Intent(SingleEffectActivity.this, TextnewActivity.class);
            startActivityForResult(intent, 5555);
        });
        // Shows the border list; picks come back through FrameClick.
        ll_frame_click.setOnClickListener(v -> {
            comon_color();
            llframeview.setBackgroundResource(R.drawable.bg_pink_rounded);
            frameLayout.setVisibility(View.VISIBLE);
        });


        effectPreviewLayout = (RelativeLayout) findViewById(R.id.effectPreviewLayout);
        // Tapping the preview toggles play and pause through the shared lockRunnable.
        effectPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockRunnable.isPause())
                    lockRunnable.play();
                else
                    lockRunnable.pause();
            }
        });
    }

    private void addSticker(String stickerImagePath) {
        stickerClkk(stickerImagePath);
    }

    /**
     * Puts the toolbar back to its neutral state: every tab grey, every panel hidden. The tab
     * listeners call it before opening their own panel, and onActivityResult calls it on each
     * result.
     */
    public void comon_color() {

        llAddMusic.setBackgroundResource(R.drawable.bg_gray_rounded);
        lloverlay.setBackgroundResource(R.drawable.bg_gray_rounded);
        llRatio.setBackgroundResource(R.drawable.bg_gray_rounded);
        llframeview.setBackgroundResource(R.drawable.bg_gray_rounded);
        lleditview.setBackgroundResource(R.drawable.bg_gray_rounded);
        llAddText.setBackgroundResource(R.drawable.bg_gray_rounded);
        llStrickers.setBackgroundResource(R.drawable.bg_gray_rounded);


        selectEffectLayout.setVisibility(View.GONE);
        // The sticker panel is set INVISIBLE rather than GONE, so it keeps its layout space;
        // onBackPressed only tests for VISIBLE.
        stickerLayout.setVisibility(View.INVISIBLE);
        frameLayout.setVisibility(View.GONE);
        llEdit.setVisibility(View.GONE);
        llFilterList.setVisibility(View.GONE);
        ratioRecylerviewRL.setVisibility(View.GONE);
    }

    /**
     * Rebuilds themeArrayList from the theme directory: name is the folder name, icon is
     * theme1/thumb.png under that folder, and zip is the folder path. Nothing is added when the
     * path is not a directory.
     */
    private void loadThemes() {
        themeArrayList.clear();
        File file = new File(Glob.getZipPath(this));
        if (file.isDirectory()) {
            File[] themes = file.listFiles();

            for (File theme : themes) {
                themeArrayList.add(new Theme(theme.getAbsoluteFile().getName(),
                        theme.getAbsoluteFile() + "/theme1/thumb.png", theme.getAbsoluteFile() + ""));

                for (int i = 0; i < themeArrayList.size(); i++) {
                    Log.e("loadThemes name = " + i, themeArrayList.get(i).getName());
                    Log.e("loadThemes icon = " + i, themeArrayList.get(i).getIcon());
                    Log.e("loadThemes zip = " + i, themeArrayList.get(i).getZip());
                }
            }
        }
    }

    /**
     * Unzips the bundled theme1.zip into the theme directory when the theme1 folder is missing; on
     * later starts it does nothing.
     */
    private void loadStaticZip() {
        File file = new File(Glob.getZipPath(this) + "/theme1"); //static theme
        boolean exists = file.exists();
        if (!exists) {
            try {
                InputStream in = getAssets().open("theme1.zip");
                String path = Glob.getZipPath(this) + "/theme1";
                FileZipOperation.unzip
                        (in, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the horizontal theme strip from the folders in the theme directory, one thumbnail
     * per folder, with the check mark on selectedIndex.
     */
    private void initializeSelectionLayout() {
        ivOverlay = (ImageView) findViewById(R.id.ivOverlay);
        LinearLayout layout = (LinearLayout) findViewById(R.id.effectLayout);
        layout.removeAllViews();
        LayoutInflater li = getLayoutInflater();

        List<Bitmap> bitmapList = new ArrayList<>();
        // listFiles returns null for a missing directory; loadStaticZip has created it by the time
        // this runs in onCreate.
        File[] files = new File(Glob.getZipPath(this)).listFiles();
        BitmapFactory.Options options = new BitmapFactory.Options();
        themeNamelist = new ArrayList<>();

        // Folder order here comes from listFiles, the same source loadThemes uses, so strip
        // position i is meant to match themeArrayList index i.
        for (int i = 0; i < files.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath() + "/thumb.png", options);
            bitmapList.add(bitmap);
            themeNamelist.add(files[i].getName());
        }

        final List<ImageView> circleLayouts = new ArrayList<>(bitmapList.size());

        for (int index = 0; index < bitmapList.size(); index++) {
            View view = li.inflate(R.layout.item_theme, layout, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.effectItem);
            final ImageView circle = (ImageView) view.findViewById(R.id.imgCheck);
            circleLayouts.add(circle);
            circle.setVisibility(View.GONE);
            imageView.setImageBitmap(bitmapList.get(index));
            // A copy of the loop index that the click lambda can capture.
            int currentIndex = index;

            if (index == selectedIndex) {
                circle.setVisibility(View.VISIBLE);
            }
            // On tap: clears every check mark, marks this one, records the folder name as the
            // theme name, swaps the animation and resumes play.
            imageView.setOnClickListener(v -> {
                for (ImageView imgView : circleLayouts) {
                    imgView.setVisibility(View.GONE);
                }
                MyApplication.themeName = themeNamelist.get(currentIndex);
                circle.setVisibility(View.VISIBLE);
                manipulateEffect(currentIndex);
                lockRunnable.play();
            });
            // Only the frameItemLayout child of the inflated item is added to the strip.
            layout.addView(view.findViewById(R.id.frameItemLayout));
        }
    }

    /**
     * Stops the current animation, records index as selectedIndex, and starts a new frame
     * animation on ivOverlay from the theme's d1..dN images.
     */
    public void manipulateEffect(int index) {
        if (this.playingAnimation != null) this.playingAnimation.stop();
        selectedIndex = index;
        zip = new ArrayList<>();

        // The substring keeps the leading slash: a zip path ending in /theme1 gives "/theme1", and
        // File collapses the doubled slash below.
        MyApplication.themeName = themeArrayList.get(index).getZip().substring(themeArrayList.get(index).getZip().lastIndexOf("/"));
        File effectDir = new File(getFilesDir() + "/Theme_Zip/" + MyApplication.themeName);

        // listFiles returns null when the folder is missing, so the theme folder must exist under
        // filesDir/Theme_Zip.
        for (final File item : effectDir.listFiles()) {
            if (!item.getAbsolutePath().contains("thumb")) {
                zip.add(item.getAbsolutePath());
            }
        }

        // Sorted case-insensitively; only the list's size is used afterwards.
        Collections.sort(zip, new Comparator<String>() {
            @Override
            public int compare(final String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        List<String> frames = new ArrayList<>();
        // Counts from 1 up to size - 1, so N non-thumb files give frames d1..d(N-1); for example 5
        // files give d1.png to d4.png. The names are built, not checked on disk.
        for (int i = 1; i < zip.size(); i++) {
            frames.add(effectDir.getAbsolutePath() + "/d" + i + ".png");
        }
        videoDuration = 10;
        // The animation is created on ivOverlay and started at once, even when playback is paused.
        this.playingAnimation = AnimationsContainer.getInstance(this).createFrameByFrameAnimation(this.ivOverlay, frames, 20);
        this.playingAnimation.start();

    }


    /**
     * Full-screen, transparent, non-cancelable progress dialog whose iv_textprocess text shows the
     * render percentage; a native ad is placed in its nativeAdll area.
     */
    void initProcessDialog() {
        processDialog = new Dialog(this, R.style.dailogtheme);
        processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        processDialog.setContentView(R.layout.activity_progress);
        processDialog.setCancelable(false);
        iv_textprocess = (TextView) processDialog.findViewById(R.id.iv_textprocess);
        LinearLayout nativeLl = (LinearLayout) processDialog.findViewById(R.id.nativeAdll);

        Ads.showGoogleNativeAds(SingleEffectActivity.this, nativeLl, true);
    }

    /**
     * Runs the overlay command on a new thread. Progress is reported through the statistics
     * callback. On success it empties .lastvideos and, on the UI thread, opens VideoViewActivity
     * with outputPath (after an interstitial when one is loaded) and finishes this screen.
     */
    public void execFFmpegBinary(final String command, final String outputPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback is registered globally in Config, so it also reports any later
                // FFmpeg run until it is replaced.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    public void apply(Statistics newStatistics) {
                        Log.e("asdsdjhsjdshd", " ==== " + newStatistics.getTime());
                        // Statistics time is in milliseconds and the video is 10 s, so percent =
                        // time * 100 / 10000; for example 4500 ms gives 45. Values above 100 are
                        // dropped.
                        final int progress = (newStatistics.getTime() * 100) / (10 * 1000);
                        if (progress <= 100) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_textprocess.setText("Rendering Video (" + progress + "% )...");
                                }
                            });
                        }
                    }
                });
                FFmpeg.execute(command);
                int rc = Config.getLastReturnCode();
                // flag and videocreated are set to true just before they are tested, so both
                // branches run on every success.
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    flag = true;
                    if (flag) {
                        videocreated = true;
                        if (videocreated) {
                            // Deletes every file in .lastvideos after the render.
                            File dir = new File(FileUtils.APP_DIRECTORY, ".lastvideos");
                            if (dir.exists()) {
                                File[] files = dir.listFiles();
                                for (int i = 0; i < files.length; i++) {
                                    files[i].delete();
                                }
                            }


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With a loaded interstitial the player starts only once the
                                    // ad is closed; otherwise it starts at once.
                                    if (Ads.isOnline(SingleEffectActivity.this) && MyApplication.googleInterstitialAd != null
                                            && MyApplication.googleInterstitialAd.isLoaded()) {
                                        MyApplication.googleInterstitialAd.show();
                                        MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                Ads.showFullScreenAd(SingleEffectActivity.this, false);
                                                Intent playerIntent = new Intent(SingleEffectActivity.this, VideoViewActivity.class);
                                                playerIntent.putExtra("filepath", outputPath);
                                                startActivity(playerIntent);
                                                processDialog.dismiss();
                                                finish();
                                            }
                                        });
                                    } else {
                                        Intent playerIntent = new Intent(SingleEffectActivity.this, VideoViewActivity.class);
                                        playerIntent.putExtra("filepath", outputPath);
                                        startActivity(playerIntent);
                                        processDialog.dismiss();
                                        finish();
                                    }

                                }
                            });


                        }
                    }
                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    // On cancel or failure only the dialog closes; no message is shown.
                    processDialog.dismiss();


                } else {
                    processDialog.dismiss();
                }
            }
        }).start();
    }


    ImageView img_sticker_cancel;

    /**
     * Only RESULT_OK results are handled: 100 = theme store, 101 = music picker, 444 = sticker
     * store, 5555 = text editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 100) {
                comon_color();
                loadThemes();
                // The theme store returns a name; it is lowercased here and compared ignoring case
                // with each folder name stripped of spaces, e.g. "Love Theme" matches "lovetheme".
                final String result = data.getStringExtra("result").toLowerCase();

                for (int i = 0; i < themeArrayList.size(); i++) {
                    // A match reloads the strip and the animation for that index and resumes play;
                    // every matching theme is applied in turn, and the last one wins.
                    if (themeArrayList.get(i).getName().replaceAll(" ", "").equalsIgnoreCase(result)) {
                        selectedIndex = i;
                        initializeSelectionLayout();
                        manipulateEffect(i);
                        lockRunnable.play();
                    }
                }
            } else if (requestCode == 101) {
                // The "result" boolean says whether the track came from the SD card; setTheme
                // reads this flag to decide whether to load theme music again.
                boolean isFromSdCardAudio = data.getBooleanExtra("result", false);
                application.isFromSdCardAudio = isFromSdCardAudio;
                musicIndex = 0;
                Log.e("onActivityResult: ", application.getMusicData().track_data);
                // The picker has already placed the chosen track in application.getMusicData();
                // reinitMusic just builds the player for it.
                reinitMusic();
                comon_color();

            } else if (requestCode == 444) {
                // After the sticker store the category list is read again, and any category whose
                // path contains the returned name (spaces removed) becomes selected and fills the
                // sticker grid.
                comon_color();
                loadStickerCategory();
                String categoryName = data.getStringExtra("result");
                categoryName = categoryName.replaceAll(" ", "");
                for (int i = 0; i < stickerCategoryArrayList.size(); i++) {
                    if (stickerCategoryArrayList.get(i).getPath().contains(categoryName)) {
                        for (int j = 0; j < stickerCategoryArrayList.size(); j++) {
                            stickerCategoryArrayList.get(j).setSelected(false);
                        }
                        stickerCategoryArrayList.get(i).setSelected(true);
                        loadStickerStorage(categoryName);
                        // galleryAdapter exists only after the sticker panel has been opened once,
                        // which is how the store is reached.
                        galleryAdapter.notifyDataSetChanged();
                        stickerCategoryAdapter.notifyDataSetChanged();
                    }
                }


            } else if (requestCode == 5555) {
                comon_color();

                // inflate with a root attaches the new layout to llContainer and returns
                // llContainer, so the newest sticker view is its last child.
                FrameLayout rootRl = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
                sfv2 = (ClgSingleFingerView) rootRl.getChildAt(rootRl.getChildCount() - 1);
                // The tag and StickerData index are the list size before the add, i.e. the new
                // entry's own position; selectedPos then points at it.
                sfv2.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                Utils.clgstickerviewsList.add(new StickerData(sfv2, Utils.clgstickerviewsList.size()));
                Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;

                // The text arrives as a bitmap left in TextnewActivity's static bmap_text_new.
                BitmapDrawable drawable = new BitmapDrawable(getResources(), TextnewActivity.bmap_text_new);
                sfv2.setDrawable(drawable);
                sfv2.showPushView();

                for (int k = 0; k < Utils.clgstickerviewsList.size(); k++) {
                    Utils.clgstickerviewsList.get(k).singlefview.hidePushView();

                }
            }
        }
    }

    /**
     * Unzips the bundled stiker.zip into the sticker directory when the "stiker" folder is
     * missing.
     */
    private void loadStaticSticker() {
        File stickerDir = new File(Glob.getStickerPath(this) + "/stiker"); //static sticker set
        boolean exists = stickerDir.exists();
        if (!exists) {
            try {
                InputStream in = getAssets().open("stiker.zip");
                String path = Glob.getStickerPath(this) + "/stiker";
                FileZipOperation.unzip(in, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One category per entry in the sticker directory, each pointing at its thumb.png and none
     * selected; it fails on a missing directory, since listFiles then returns null.
     */
    private void loadStickerCategory() {
        stickerCategoryArrayList.clear();
        File file = new File(Glob.getStickerPath(this));
        for (final File item : file.listFiles()) {
            stickerCategoryArrayList.add(new StickerCategoryModel(item.getAbsolutePath() + "/thumb.png", false));
            Log.e("loadStickerCategory: ", item.getAbsolutePath() + "/thumb.png");
        }
    }

    /**
     * Refills the shared stickerArrayList with every file in the category folder except names
     * containing "thumb". The list is cleared first and stays empty when the folder is missing, so
     * adapters holding it only need notifyDataSetChanged.
     */
    public void loadStickerStorage(String stickerName) {
        stickername = stickerName;
        stickerArrayList.clear();
        File categoryDir = new File(Glob.getStickerPath(this) + "/" + stickername);
        if (categoryDir.isDirectory()) {
            File[] stickers = categoryDir.listFiles();
            for (final File sticker : stickers) {
                if (!sticker.getAbsolutePath().contains("thumb")) {
                    stickerArrayList.add(sticker.getAbsolutePath());
                }
            }
        }
    }


    /**
     * Attaches the horizontal category strip and wires the "more" button, which opens the sticker
     * store (request 444) with the same network check and interstitial flow as the theme store.
     */
    private void rvcat_strickers() {
        rvcat_strickers.setLayoutManager(new LinearLayoutManager(SingleEffectActivity.this, LinearLayoutManager.HORIZONTAL, false));
        stickerCategoryAdapter = new StickerCategoryAdapter();
        rvcat_strickers.setAdapter(stickerCategoryAdapter);
        stickerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkConnected(SingleEffectActivity.this)) {
                    lockRunnable.pause();
                    if (Ads.isOnline(SingleEffectActivity.this) && MyApplication.googleInterstitialAd != null
                            && MyApplication.googleInterstitialAd.isLoaded()) {
                        Utils.showLoader2(SingleEffectActivity.this);
                        new Handler().postDelayed(new Runnable() {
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
                                        Ads.showFullScreenAd(SingleEffectActivity.this, false);
                                        startActivityForResult(new Intent(SingleEffectActivity.this, StickerStoreActivity.class), 444);
                                    }
                                });
                            }
                        }, 800);
                    } else
                        startActivityForResult(new Intent(SingleEffectActivity.this, StickerStoreActivity.class), 444);
                } else {
                    Toast.makeText(SingleEffectActivity.this, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Tapping a sticker in the grid adds it to the canvas through addSticker.
     */
    private void setClick() {
        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, String stickerName) {

                addSticker(stickerName);
            }
        });
    }

    /**
     * Places a new movable sticker in llContainer with the decoded image and registers it in the
     * shared Utils.clgstickerviewsList.
     */
    private void stickerClkk(String stickerPath) {
        Bitmap stickerBitmap = BitmapFactory.decodeFile(new File(stickerPath).getAbsolutePath());
        // stop() pauses animation and music and rebuilds the music player, so playback restarts
        // from the beginning on the next play.
        lockRunnable.stop();
        // As with text stickers, the layout is attached to llContainer and the new view is taken
        // as its last child.
        FrameLayout rootRl = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
        sfv = (ClgSingleFingerView) rootRl.getChildAt(rootRl.getChildCount() - 1);
        // The index is the list size before the add, so tag, StickerData index and selectedPos all
        // equal the new entry's position.
        sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
        Utils.clgstickerviewsList.add(new StickerData(sfv, Utils.clgstickerviewsList.size()));
        Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;

        BitmapDrawable drawable = new BitmapDrawable(getResources(), stickerBitmap);
        sfv.setDrawable(drawable);
        sfv.showPushView();

        // This loop also covers the new view, so after showPushView every sticker, the new one
        // included, ends with its handles hidden.
        for (int k = 0; k < Utils.clgstickerviewsList.size(); k++) {
            Utils.clgstickerviewsList.get(k).singlefview.hidePushView();
        }
    }

    @Override
    public void FrameClick(int position, Bitmap bitmap) {
        frameClick(position, bitmap);
    }

    /**
     * Position 0 of the border list stands for "no frame" and clears it; every other position
     * applies that border.
     */
    private void frameClick(int position, Bitmap bitmap) {
        if (position == 0) {
            setFrame(null);
        } else {
            setFrame(bitmap);
        }
    }

    /**
     * Stores the raw border for later rescaling and shows a copy scaled to the current ratio, or
     * clears both on null.
     */
    private void setFrame(Bitmap frame) {
        if (frame == null) {

            newbmp_framee = null;
            mIvFrame.setImageBitmap(null);
        } else {
            newbmp_framee = frame;

            setbitmap_method(frame);
        }

    }





    /**
     * Shows the border stretched to exactly the current ratio size (no aspect kept, no filtering);
     * null does nothing, which leaves a cleared frame cleared after reset.
     */
    private void setbitmap_method(Bitmap bitmap) {


        if (bitmap == null) return;
        Bitmap scaledFrame = Bitmap.createScaledBitmap(bitmap, MyApplication.sqare_V_width, MyApplication.sqare_V_hight, false);
        mIvFrame.setImageBitmap(scaledFrame);
    }

    /**
     * Same stretch for the footage preview after a ratio change.
     */
    private void setbitmap_methodFootage(Bitmap bitmap) {
        if (bitmap == null) return;
        Bitmap scaledFootage = Bitmap.createScaledBitmap(bitmap, MyApplication.sqare_V_width, MyApplication.sqare_V_hight, false);
        ivFootage.setImageBitmap(scaledFootage);
    }

    /**
     * Writes the footage, stretched to the current ratio, to APP_DIRECTORY/single_temp.png and
     * points selectedPhotoPath at it. selectedPhotoPath changes only after the write and close
     * succeed; on error it keeps its old value.
     */
    private void setTempFootage(Bitmap bitmap) {
        if (bitmap == null) return;
        Bitmap scaledFootage = Bitmap.createScaledBitmap(bitmap, MyApplication.sqare_V_width, MyApplication.sqare_V_hight, false);
        File dest = new File(FileUtils.APP_DIRECTORY, "single_temp.png");
        FileOutputStream out = null;
        try {
            if (dest.exists())
                dest.delete();

            out = new FileOutputStream(dest);
            scaledFootage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            this.selectedPhotoPath = dest.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Music from the SD card is already loaded, so playback just resumes; otherwise the theme's
     * bundled music is copied and loaded on a background thread, which then resumes playback.
     */
    public void setTheme() {

        if (application.isFromSdCardAudio) {
            lockRunnable.play();
        } else {  //init theme music
            new Mainttread().start();
        }
    }

    /**
     * Copies the selected theme's raw music resource to TEMP_DIRECTORY_AUDIO/temp.mp3, stores it
     * as the shared MusicData titled "temp", then builds the player and resumes play on the UI
     * thread.
     */
    class Mainttread extends Thread {
        @Override
        public void run() {
            THEMES theme = application.selectedTheme;
            try {
                FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
                File audio = new File(FileUtils.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                if (audio.exists())
                    FileUtils.deleteFile(audio);
                // Copied in 1024-byte chunks until read returns 0 or less.
                InputStream in = getResources().openRawResource(theme.getThemeMusic());
                FileOutputStream out = new FileOutputStream(audio);
                byte[] buff = new byte[1024];
                int read = 0;

                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
                in.close();
                out.close();
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(audio.getAbsolutePath());
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();

                final MusicData musicData = new MusicData();
                musicData.track_data = audio.getAbsolutePath();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        musicData.track_duration = mediaPlayer.getDuration();
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                });
                musicData.track_Title = "temp";

                // The music data is set only when every step above succeeds; any exception is
                // swallowed and the previous MusicData stays.
                application.setMusicData(musicData);
            } catch (Exception ignore) {

            }
            // The UI step runs even after a failure, rebuilding the player from whatever MusicData
            // is current.
            runOnUiThread(new innerThread());
        }

        class innerThread implements Runnable {
            @Override
            public void run() {
                reinitMusic();
                lockRunnable.play();
            }
        }
    }


    /**
     * Releases any existing player and creates a looping one for the current track path; with no
     * MusicData it does nothing. prepare errors are printed and not passed on.
     */
    private void reinitMusic() {

        MusicData musicData = application.getMusicData();
        if (musicData != null) {
            if (mPlayer != null)
                mPlayer.release();
            mPlayer = MediaPlayer.create(SingleEffectActivity.this, Uri.parse(musicData.track_data));
            mPlayer.setLooping(true);
            try {
                mPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * start and pause only when the state differs, so repeated calls are harmless.
     */
    private void playMusic() {
        if (mPlayer != null) {
            if (!mPlayer.isPlaying()) mPlayer.start();
        }
    }

    private void pauseMusic() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) mPlayer.pause();
        }
    }


    /**
     * Draws rightImage directly to the right of leftImage. For example, a 240-px-wide leftImage
     * puts rightImage at x = 240; anything past 480x480 is clipped.
     */
    public Bitmap combineImages(Bitmap leftImage, Bitmap rightImage) {
        Bitmap combinedBitmap;
        combinedBitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(leftImage, 0f, 0f, null);
        canvas.drawBitmap(rightImage, leftImage.getWidth(), 0f, null);


        return combinedBitmap;
    }


    void execFFmpegBinary_overlay(String[] param, String out_vieo) {
    }

    /**
     * After a ratio change: clears Glide's memory cache here and its disk cache on a new thread
     * (Glide requires disk clearing off the main thread), then after 200 ms reloads music and
     * redraws the footage and border at the new size.
     */
    private void reset() {

        Glide.get(SingleEffectActivity.this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SingleEffectActivity.this).clearDiskCache();
            }
        }).start();

        glide = Glide.with(SingleEffectActivity.this);
        new Handler().postDelayed(() -> {
            setTheme();
            setbitmap_methodFootage(footageBitmap);
            setbitmap_method(newbmp_framee);

        }, 200);
    }

    /**
     * Restarts the overlay animation from MyApplication.themeName (spaces removed) instead of an
     * index; selectedIndex is not changed. Frames are built as in manipulateEffect(int): N
     * non-thumb files give d1..d(N-1).
     */
    public void manipulateEffect() {
        if (this.playingAnimation != null) this.playingAnimation.stop();

        zip = new ArrayList<>();
        // themeName may be a bare folder name (set by the theme strip) or one with a leading slash
        // (set by manipulateEffect(int)); both resolve to the same folder.
        File effectDir = new File(getFilesDir() + "/Theme_Zip/" + MyApplication.themeName.replaceAll(" ", ""));

        for (final File item : effectDir.listFiles()) {
            if (!item.getAbsolutePath().contains("thumb")) {
                zip.add(item.getAbsolutePath());
            }
        }

        Collections.sort(zip, new Comparator<String>() {
            @Override
            public int compare(final String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        List<String> frames = new ArrayList<>();
        for (int i = 1; i < zip.size(); i++) {
            frames.add(effectDir.getAbsolutePath() + "/d" + i + ".png");
        }

        videoDuration = 10;

        this.playingAnimation = AnimationsContainer.getInstance(this).createFrameByFrameAnimation(this.ivOverlay, frames, 20);
        this.playingAnimation.start();
    }

    /**
     * Play/pause controller shared by the whole screen. Its run() only reposts itself while not
     * paused; the real work is in play, pause and stop, which keep the overlay animation, the
     * music and the play/pause icon in step.
     */
    class LockRunnable implements Runnable {

        boolean isPause = false;

        @Override
        public void run() {
            if (!isPause) {
                // Reposts every Math.round(2.5 * 30) = 75 ms and stops reposting once isPause is
                // set.
                handler.postDelayed(lockRunnable, Math.round(seconds * 30));
            }
        }

        public boolean isPause() {
            return isPause;
        }

        /**
         * Restarts the animation and music and fades the play/pause icon out over 500 ms;
         * PlayFadeListener hides it when the fade ends.
         */
        public void play() {
            if (playingAnimation != null) {
                playingAnimation.start();
            }
            isPause = false;
            playMusic();
            // Each play() starts a repost chain; pause() ends it through the isPause check in run.
            handler.postDelayed(lockRunnable, Math.round(seconds * 30));
            Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new PlayFadeListener());
            ivPlayPause.startAnimation(fadeOutAnimation);
        }

        /**
         * Stops the animation and music and fades the icon in over 500 ms, keeping it visible
         * afterwards through setFillAfter.
         */
        public void pause() {
            if (playingAnimation != null) {
                playingAnimation.stop();
            }
            isPause = true;
            pauseMusic();
            Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(500);
            fadeInAnimation.setFillAfter(true);
            ivPlayPause.startAnimation(fadeInAnimation);
            fadeInAnimation.setAnimationListener(new PauseFadeListener());
        }

        /**
         * Pause, then stop and rebuild the player, so the next play starts the track from the
         * beginning.
         */
        public void stop() {
            pause();
            musicIndex = 0;
            if (mPlayer != null)
                mPlayer.stop();
            reinitMusic();
        }


        /**
         * Shows the icon when the fade-in starts; it stays visible because the fill keeps alpha at
         * 1.
         */
        class PauseFadeListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }

        /**
         * Visible during the fade-out, then set INVISIBLE at the end.
         */
        class PlayFadeListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivPlayPause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivPlayPause.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }

    /**
     * Three fixed output sizes: 1:1 = 400x400, 9:16 = 700x1250, 16:9 = 1250x700. Index 0 is
     * preselected and copied into the static MyApplication fields that every scaling step and the
     * FFmpeg command read.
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
     * Horizontal picker over ratios; the selected item gets the hover background. A tap updates
     * the static output size and rescales the preview and restarts the animation.
     */
    private class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = inflater.inflate(R.layout.ratio_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            viewHolder.imgRatio.setImageResource(ratios.get(position).getIcon());
            viewHolder.textRatio.setText(ratios.get(position).getText());
            // Selection comes from each Ratio's select flag, not from a stored position.
            if (ratios.get(position).isSelect()) {
                viewHolder.imgRatio.setBackground(getResources().getDrawable(R.drawable.ratio_bg_hover));
            } else {
                viewHolder.imgRatio.setBackground(getResources().getDrawable(R.drawable.ratio_bg));
            }
            viewHolder.imgRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pausing first keeps music and animation from running during the rebuild.
                    pauseMusic();

                    lockRunnable.pause();
                    ratiochangeboolean = true;

                    // setRatioSelection
                    for (int i = 0; i < ratios.size(); i++) {
                        // Clears every flag so that exactly one ratio is selected afterwards.
                        ratios.get(i).setSelect(false);
                    }
                    ratios.get(position).setSelect(true);

                    // The tapped item's background is also set at once, before the rebind runs.
                    notifyDataSetChanged();
                    viewHolder.imgRatio.setBackground(getResources().getDrawable(R.drawable.ratio_bg_hover));
                    MyApplication.ratioIndex = position;
                    MyApplication.sqare_V_width = ratios.get(position).getWidth();
                    MyApplication.sqare_V_hight = ratios.get(position).getHeight();
                    // For example, position 1 sets 700x1250; reset then rescales footage and
                    // border after 200 ms, and manipulateEffect restarts the overlay animation
                    // right away.
                    reset();
                    manipulateEffect();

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
                imgRatio = (ImageView) itemView.findViewById(R.id.imgRatio);
                textRatio = (TextView) itemView.findViewById(R.id.textRatio);

            }
        }
    }

    /**
     * Copies the user's bitmap to private storage with a spinner shown, then switches
     * selectedPhotoPath to the copy or closes the screen if no path came back.
     */
    class ProcessSelectedPhotoTask extends AsyncTask<Void, Integer, TaskDto> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected TaskDto doInBackground(Void... params) {

            TaskDto taskDto = new TaskDto();

            try {
                // Saved as PNG despite the .jpg name, under the private "temp" directory; a
                // failure leaves photoPath null and is only printed.
                photoPath = writeImageToInternalStorage(SingleEffectActivity.this, userSelectedBitmap, "temp", "tempPic.jpg");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // publishProgress is wrapped so that an exception there would be recorded on the
            // TaskDto and fail the task in onPostExecute.
            try {
                publishProgress(100);
            } catch (Exception e) {
                taskDto.setError(e);
                publishProgress(1);
            }

            return taskDto;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(TaskDto taskDto) {
            progressDialog.dismiss();
            // A missing copy (photoPath null) or a recorded error shows a toast and finishes the
            // activity.
            if (!taskDto.hasError() && photoPath != null) {
                selectedPhotoPath = photoPath;
            } else {
                Toast.makeText(SingleEffectActivity.this, "ERROR: Cannot manipulate the selected photo!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Category strip over stickerCategoryArrayList; a tap marks that category selected and refills
     * the shared sticker list for the grid.
     */
    private class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = inflater.inflate(R.layout.stickercat_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Each thumbnail is decoded from disk in full on every bind, on the main thread.
            File file = new File(stickerCategoryArrayList.get(position).getPath());
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            viewHolder.imageView.setImageBitmap(bitmap);
            viewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The category folder name is taken as the eighth "/"-separated segment of the
                    // thumbnail path and passed to loadStickerStorage.
                    String[] pathParts = stickerCategoryArrayList.get(position).getPath().split("/");
                    Log.e("onClick: ", pathParts[7]);
                    for (int j = 0; j < stickerCategoryArrayList.size(); j++) {
                        stickerCategoryArrayList.get(j).setSelected(false);
                    }
                    stickerCategoryArrayList.get(position).setSelected(true);
                    loadStickerStorage(pathParts[7]);
                    notifyDataSetChanged();
                    // galleryAdapter must exist, which holds once the sticker panel has been
                    // opened, since this strip sits inside it.
                    galleryAdapter.notifyDataSetChanged();
                }
            });
            // Pink background marks the selected category and grey the rest, matching the toolbar
            // tab styles.
            if (stickerCategoryArrayList.get(position).isSelected()) {
                viewHolder.imageView.setBackgroundResource(R.drawable.bg_pink_rounded);
            } else {
                viewHolder.imageView.setBackgroundResource(R.drawable.bg_gray_rounded);
            }
        }

        @Override
        public int getItemCount() {
            return stickerCategoryArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_sticker_category);
            }
        }
    }
}
