/*
 * Acts as the app-wide Application object and holds state shared by the rest of the video maker,
 * much of it in static fields. At class load it pulls in a native library. onCreate then stores
 * the singleton, rebuilds the four frame-thumbnail lists, renders a list of filter preview
 * thumbnails, records the cache directory and, when no permission check is needed, scans
 * MediaStore images into albums keyed by bucket id. Later screens read and change the selected
 * images, music, per-image seconds and theme through the instance returned by getInstance(); the
 * theme is kept in SharedPreferences.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.MusicData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ThumbnailItem;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ThumbnailsManager;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.OnProgressReceiver;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.PermissionModelUtil;
import com.dalderia.videomaker.animationvideomaker.moviemaker.music.Fragment_selectAudio;
import com.dalderia.videomaker.animationvideomaker.moviemaker.themes.THEMES;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;

public class MyApplication extends Application {
    static {
        // Runs once when the class loads, before onCreate, so the native code is present before
        // setFilterArray runs any filter; if the library is missing, System.loadLibrary throws
        // UnsatisfiedLinkError and the app cannot start.
        System.loadLibrary("NativeImageProcessor");
    }

    public static Bitmap croppedImg;
    /**
     * Maps a MediaStore bucket id to the non-GIF images in that bucket; it stays null until
     * getFolderList runs.
     */
    public HashMap<String, ArrayList<ImageData>> allAlbum;
    public boolean isRemovedTitles;
    public boolean isTitlesAdded;
    public static int sqare_V_hight = 400, sqare_V_width = 400;


    //****************  ArrayList of apps ***********//
    public static ArrayList<AppsModel> arrayList = new ArrayList<>();

    public static boolean isBreak = false;
    public static boolean isBreak_servicess = false;


    public static ArrayList<String> sourceImages = new ArrayList<>();
    public static ArrayList<String> sourceImagesWithEditedImgs = new ArrayList<>();
    /**
     * This and the next three lists are replaced with new empty lists in every onCreate.
     */
    public static ArrayList<String> startFrameBigThumbArr = new ArrayList<>();
    public static ArrayList<String> startFrameSmallThumbArr = new ArrayList<>();
    public static ArrayList<String> endFrameBigThumbArr = new ArrayList<>();
    public static ArrayList<String> endFrameSmallThumbArr = new ArrayList<>();
    public static String MAIN_BASE_URL = "http://frames.example/";
    public static String FRAME_START = "Get_video_Start_image";
    public static String FRAME_END = "Get_video_End_image";
    /**
     * Holds the app's cache directory, set in onCreate; it is null before that.
     */
    public static File cDir;
    public static String outputfolderName = "AnimationEffectVideoMakerwithMusic";
    public boolean isEditModeEnable = false;
    public boolean isFromSdCardAudio = false;


    public static boolean isStartVideoCreateService = false;
    /**
     * Starts at Integer.MAX_VALUE, which is larger than any valid list index.
     */
    public int min_pos = Integer.MAX_VALUE;
    public THEMES selectedTheme = THEMES.Shine;

    public static int stickerFrameShowFullCount = 3;
    public static int creationShowFullCount = 1;
    public static int musicShowNativeCount = 6;
    public static int storeNativeCount = 4;
    /**
     * Assigned in onCreate and returned by getInstance().
     */
    private static MyApplication myApplication;
    /**
     * clearAllSelection clears this list, but nothing here fills it.
     */
    public ArrayList<ImageData> selectedImagesCopy = new ArrayList<>();
    public ArrayList<String> videoImages = new ArrayList<>();
    public static String selectedFilter = "";
    public static String themeName = "theme1";
    public static int ratioIndex = 0;
    public static int currentPos=-1;
    /************** Ads *******************/
    public static RewardedVideoAd mRewardedVideoAd;
    public static InterstitialAd googleInterstitialAd;

    /************** Music Songs List *********************/
    public static ArrayList<Fragment_selectAudio.ModelMusicList> musicList = new ArrayList<>();

    /************** Filter*********************/
    public static ArrayList<ThumbnailItem> filterArrayList = new ArrayList<>();
    /**
     * Each addSelectedImage call raises the added item's imageCount, and duplicates are allowed:
     * adding the same ImageData twice leaves it in the list twice with imageCount 2.
     */
    private ArrayList<ImageData> selectedImages = new ArrayList<>();
    /**
     * Defaults to 2.5 and is read and written only through getSecond and setSecond.
     */
    private float second = 2.5f;
    /**
     * getFolderList sets this to the bucket id of the first row in the cursor.
     */
    private String selectedFolderId = "";
    /**
     * Holds bucket ids in the order they first appear, with no repeats, because of the contains
     * check in getFolderList.
     */
    private ArrayList<String> allFolder;
    private MusicData musicData;
    private OnProgressReceiver onProgressReceiver;

    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApplication getInstance() {
        return myApplication;
    }

    /**
     * Compares the fully qualified class name against every entry the system reports, and
     * Integer.MAX_VALUE asks for all of them. On Android 8.0 and later getRunningServices lists
     * only the caller's own services, which is enough for checking this app's own service.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        startFrameBigThumbArr = new ArrayList<>();
        startFrameSmallThumbArr = new ArrayList<>();
        endFrameBigThumbArr = new ArrayList<>();
        endFrameSmallThumbArr = new ArrayList<>();
        // Renders every filter thumbnail synchronously during startup, so the work adds to launch
        // time.
        setFilterArray();
        cDir = getBaseContext().getCacheDir();
        // Runs last, so the album scan happens after the filter list and cache directory are set.
        init();
    }

    /**
     * Builds filterArrayList in a fixed order: index 0 is the plain preview, indexes 1 to 10 are
     * GPUImage filters (filterType 2), and indexes 11 to 26 are photofilters Filter objects
     * (filterType 1), 27 items in all. Code that picks a filter by position depends on this order.
     */
    private void setFilterArray() {

        // Clearing first keeps a second call from adding a second set of items.
        filterArrayList.clear();
        ThumbnailsManager.clearThumbs();

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.filter_test);
        // Scales to a fixed 640x640 without bilinear filtering, so images that are not square get
        // stretched.
        Bitmap smallerBitmap = Bitmap.createScaledBitmap(bmp, 640, 640, false);
        ThumbnailItem ti = new ThumbnailItem();
        ti.filterType = 2;
        ti.image = smallerBitmap;
        // An empty name with filterType 2 makes setFilter match no branch, so this item stands for
        // the unfiltered image.
        ti.filtername = "";
        filterArrayList.add(ti);

        ti = addGPUFilter("grayscale");
        filterArrayList.add(ti);

        ti = addGPUFilter("hue");
        filterArrayList.add(ti);

        ti = addGPUFilter("gamma");
        filterArrayList.add(ti);

        ti = addGPUFilter("sepia");
        filterArrayList.add(ti);

        ti = addGPUFilter("posterize");
        filterArrayList.add(ti);

        ti = addGPUFilter("rgb");
        filterArrayList.add(ti);

        ti = addGPUFilter("lookup");
        filterArrayList.add(ti);

        ti = addGPUFilter("haze");
        filterArrayList.add(ti);

        ti = addGPUFilter("colorbalance");
        filterArrayList.add(ti);

        ti = addGPUFilter("vibrance");
        filterArrayList.add(ti);

        ti = addFilterThumb(FilterPack.getAweStruckVibeFilter(getApplicationContext()));
        filterArrayList.add(ti);


        ti = addFilterThumb(FilterPack.getClarendon(getApplicationContext()));
        filterArrayList.add(ti);


        ti = addFilterThumb(FilterPack.getOldManFilter(getApplicationContext()));
        filterArrayList.add(ti);

        ti = addFilterThumb(FilterPack.getMarsFilter(getApplicationContext()));
        filterArrayList.add(ti);

        ti = addFilterThumb(FilterPack.getRiseFilter(getApplicationContext()));
        filterArrayList.add(ti);

        ti = addFilterThumb(FilterPack.getAprilFilter(getApplicationContext()));
        filterArrayList.add(ti);

        ti = addFilterThumb(FilterPack.getAmazonFilter(getApplicationContext()));
        filterArrayList.add(ti);


        ti = addFilterThumb(FilterPack.getStarLitFilter(getApplicationContext()));
        filterArrayList.add(ti);


        ti = addFilterThumb(FilterPack.getNightWhisperFilter(getApplicationContext()));
        filterArrayList.add(ti);

        ti = addFilterThumb(FilterPack.getLimeStutterFilter(getApplicationContext()));
        filterArrayList.add(ti);


        ti = addFilterThumb(FilterPack.getHaanFilter(getApplicationContext()));
        filterArrayList.add(ti);


        ti = addFilterThumb(FilterPack.getBlueMessFilter(getApplicationContext()));
        filterArrayList.add(ti);


        ti = addFilterThumb(FilterPack.getAdeleFilter(getApplicationContext()));
        filterArrayList.add(ti);


        ti = addFilterThumb(FilterPack.getCruzFilter(getApplicationContext()));
        filterArrayList.add(ti);

        ti = addFilterThumb(FilterPack.getMetropolis(getApplicationContext()));
        filterArrayList.add(ti);

        ti = addFilterThumb(FilterPack.getAudreyFilter(getApplicationContext()));
        filterArrayList.add(ti);


        Log.e("dadjslkajdksa ", " -- filter size" + filterArrayList.size());

    }

    /**
     * Decodes and scales a fresh copy of the test drawable for each call. setFilter installs the
     * GPUImage filter named, and getBitmapWithFilterApplied renders the result into a new
     * thumbnail bitmap.
     */
    private ThumbnailItem addGPUFilter(String name) {
        ThumbnailItem ti = new ThumbnailItem();
        ti.filterType = 2;
        ti.filtername = name;

        GPUImage gpuImage = new GPUImage(getApplicationContext());
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.filter_test);
        Bitmap smallerBitmap = Bitmap.createScaledBitmap(bmp, 640, 640, false);
        gpuImage.setImage(smallerBitmap);
        setFilter(name, gpuImage);

        ti.image = gpuImage.getBitmapWithFilterApplied();

        return ti;
    }

    /**
     * Keeps the Filter on the item so it can be applied again later. filterType 1 marks
     * photofilters items, as opposed to the GPUImage items, which have type 2.
     */
    private ThumbnailItem addFilterThumb(Filter filter) {
        ThumbnailItem ti = new ThumbnailItem();
        ti.filter = filter;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.filter_test);
        Bitmap smallerBitmap = Bitmap.createScaledBitmap(bmp, 640, 640, false);

        ti.image = filter.processFilter(smallerBitmap);
        ti.filterType = 1;
        return ti;
    }

    /**
     * Matches names case-insensitively, so "Sepia" and "sepia" pick the same filter. A name that
     * matches no branch, such as "", leaves mGPUImage's current filter in place, and a null name
     * throws NullPointerException.
     */
    public static void setFilter(String filterName, GPUImage mGPUImage) {
        Log.e("sdshakjhdjs", " --- filterr " + filterName);
        if (filterName.equalsIgnoreCase("hue")) {
            mGPUImage.setFilter(new GPUImageHueFilter(50));
        } else if (filterName.equalsIgnoreCase("gamma")) {
            mGPUImage.setFilter(new GPUImageGammaFilter(2));
        } else if (filterName.equalsIgnoreCase("sepia")) {
            mGPUImage.setFilter(new GPUImageSepiaToneFilter());
        } else if (filterName.equalsIgnoreCase("grayscale")) {
            mGPUImage.setFilter(new GPUImageGrayscaleFilter());
        } else if (filterName.equalsIgnoreCase("posterize")) {
            mGPUImage.setFilter(new GPUImagePosterizeFilter());
        } else if (filterName.equalsIgnoreCase("rgb")) {
            mGPUImage.setFilter(new GPUImageRGBFilter(1, 1, 1));
        } else if (filterName.equalsIgnoreCase("lookup")) {
            mGPUImage.setFilter(new GPUImageLookupFilter(-0.5f));
        } else if (filterName.equalsIgnoreCase("haze")) {
            mGPUImage.setFilter(new GPUImageHazeFilter(-0.3f, -0.3f));
        } else if (filterName.equalsIgnoreCase("colorbalance")) {
            GPUImageColorBalanceFilter gpuImageColorBalanceFilter = new GPUImageColorBalanceFilter();
            gpuImageColorBalanceFilter.setShowdows(new float[]{0, 0.5f, 0.5f});
            gpuImageColorBalanceFilter.setShowdows(new float[]{0, 0.5f, 0.5f});
            gpuImageColorBalanceFilter.setShowdows(new float[]{0, 0.5f, 0.5f});
            mGPUImage.setFilter(gpuImageColorBalanceFilter);
        } else if (filterName.equalsIgnoreCase("vibrance")) {
            mGPUImage.setFilter(new GPUImageVibranceFilter(-0.6f));
        }
    }

    /**
     * When PermissionModelUtil reports that a check is still needed, no scan runs here and
     * allAlbum stays null. getFolderList must then be called before getAllAlbum or getImageByAlbum
     * is used.
     */
    private void init() {
        PermissionModelUtil appPermissionCheckUtil = new PermissionModelUtil(this);
        if (!appPermissionCheckUtil.needPermissionCheck()) {
            getFolderList();
        }
    }

    /**
     * Assigns a new list instead of clearing the old one, so anyone still holding the old list
     * keeps its contents.
     */
    public void initArray() {
        videoImages = new ArrayList<>();
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    /**
     * Every call resets isFromSdCardAudio to false, so a caller using SD-card audio has to set
     * that flag again after this call.
     */
    public void setMusicData(MusicData musicData) {
        this.isFromSdCardAudio = false;
        this.musicData = musicData;
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    public void setSelectedFolderId(String selectedFolderId) {
        this.selectedFolderId = selectedFolderId;
    }

    public HashMap<String, ArrayList<ImageData>> getAllAlbum() {
        return allAlbum;
    }

    /**
     * An unknown album id returns a new empty list that is not stored in allAlbum. If allAlbum is
     * still null, getAllAlbum().get throws NullPointerException.
     */
    public ArrayList<ImageData> getImageByAlbum(String albumId) {
        ArrayList<ImageData> imageDatas = getAllAlbum().get(albumId);
        if (imageDatas == null) {
            return new ArrayList<>();
        }
        return imageDatas;
    }

    public Typeface getApplicationTypeFace() {
        return null;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public ArrayList<ImageData> getSelectedImagesCopy() {
        return selectedImagesCopy;
    }

    /**
     * Replaces the list reference without changing any imageCount, unlike addSelectedImage and
     * removeSelectedImage.
     */
    public void setSelectedImages(ArrayList<ImageData> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public void addSelectedImage(ImageData imageData) {
        this.selectedImages.add(imageData);
        imageData.imageCount++;
    }

    /**
     * A position at or past the end is ignored; with 3 items, position 3 does nothing. A negative
     * position still reaches remove and throws IndexOutOfBoundsException. The removed item's
     * imageCount is lowered to balance addSelectedImage.
     */
    public void removeSelectedImage(int position) {
        if (position < selectedImages.size()) {
            ImageData imageData = selectedImages.remove(position);
            imageData.imageCount--;
        }
    }

    public void getFolderList() {
        allFolder = new ArrayList<>();
        allAlbum = new HashMap<>();
        // DATE_TAKEN is requested but never read below.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATE_TAKEN,};
        ContentResolver resolver = getContentResolver();
        Uri images;
        images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows come back sorted by bucket display name, descending; grouping below is by bucket
        // id, so two folders with the same name stay separate.
        Cursor cursor = resolver.query(images, columns, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC");
        if (cursor.moveToFirst()) {
            int folderNameCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int folderIdCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            // Uses the first row's bucket even if that row is a GIF that gets skipped below.
            setSelectedFolderId(cursor.getString(folderIdCol));
            while (true) {
                ImageData imageData = new ImageData();
                imageData.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // GIF images are left out of the albums
                if (!imageData.imagePath.endsWith(".gif")) {
                    String folderName = cursor.getString(folderNameCol);
                    String folderId = cursor.getString(folderIdCol);
                    if (!allFolder.contains(folderId))
                        allFolder.add(folderId);
                    ArrayList<ImageData> imageDataArrayList = allAlbum.get(folderId);
                    if (imageDataArrayList == null) {
                        imageDataArrayList = new ArrayList<>();
                    }
                    imageData.folderName = folderName;
                    imageDataArrayList.add(imageData);
                    // The put is needed only when a new list was created above; for an existing
                    // list it stores the same reference again.
                    allAlbum.put(folderId, imageDataArrayList);
                }
                // The loop stops once moveToNext returns false after the last row.
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
    }

    /**
     * Clears the current selection and rescans the albums. allAlbum is null only until
     * getFolderList assigns a new map. Unlike init, this rescans without any permission check.
     */
    public void clearAllSelection() {
        videoImages.clear();
        allAlbum = null;
        getSelectedImages().clear();
        getSelectedImagesCopy().clear();
        System.gc();
        getFolderList();
    }

    public String getCurrentTheme() {
        // With no stored value, this returns the name of THEMES.Shine.
        SharedPreferences prefs = getSharedPreferences("theme", MODE_PRIVATE);
        return prefs.getString("current_theme", THEMES.Shine.toString());
    }

    public void setCurrentTheme(String theme) {
        SharedPreferences prefs = getSharedPreferences("theme", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("current_theme", theme);
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        editor.commit();
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    /**
     * Holds a single receiver; setting a new one replaces the previous one.
     */
    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }

}
