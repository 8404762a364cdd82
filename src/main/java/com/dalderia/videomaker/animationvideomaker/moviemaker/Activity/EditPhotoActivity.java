/*
 * Lets the user decorate one already-cropped picture with color filters, image stickers and
 * rendered text, then flattens the preview container into a PNG file. Startup reads the intent
 * extras, unpacks the bundled sticker pack if it is absent, lists sticker categories from the
 * sticker folder and wires the filter, sticker and text panels. Image stickers and text both
 * become ClgSingleFingerView children of llContainer and are recorded in the shared
 * Utils.clgstickerviewsList, whose size supplies each new view's index. The done button hides
 * every sticker's handles, waits 50 ms and then draws llrl into a bitmap. The saved path either
 * replaces one entry of MyApplication.sourceImagesWithEditedImgs or is passed to
 * SingleEffectActivity.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.GalleryAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.StickerCategoryModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ThumbnailItem;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.cropModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgSingleFingerView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgTagView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.StickerData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileZipOperation;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.ScalingUtilities;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.SquareRelativeLayout;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditPhotoActivity extends AppCompatActivity {
    /**
     * Set to the current instance in onCreate, so it holds the most recently created editor for
     * any code that reaches it statically.
     */
    public static Activity activity;
    Uri imageUri;
    private RecyclerView rvFilter;
    /**
     * Measured size of the preview image, rewritten by the pre-draw listener on every frame rather
     * than once.
     */
    private int finalWidth, finalHeight;
    private ClgSingleFingerView sfv, sfv2;
    /**
     * Index in MyApplication.sourceImagesWithEditedImgs that the saved file replaces; taken from
     * the "selectedPos" extra, defaulting to 0.
     */
    private int selectedpos;
    private RecyclerView rvselect;
    private ImageView previewImageView1Crop;
    /**
     * Filled in setview with an id and an aspect pair per entry, such as 9:16 and 16:9.
     */
    private ArrayList<cropModel> croplist = new ArrayList();
    private String path;
    /**
     * originalBitmap is the unfiltered picture that every filter and the "none" item start from;
     * finalBitmap holds the latest GPU-filtered result. Both begin as the same
     * MyApplication.croppedImg object.
     */
    private Bitmap originalBitmap, finalBitmap;
    private RelativeLayout llrl;
    private ImageView iv_next_done;
    private ProgressBar ProgressBarsaveData1;
    private FrameLayout llContainer;
    private ArrayList<StickerCategoryModel> stickerCategoryArrayList = new ArrayList<>();
    private ArrayList<String> stickerArrayList = new ArrayList<>();
    private StickerCategoryAdapter stickerCategoryAdapter;
    private RelativeLayout stickerMore;
    public RecyclerView rvcat_strickers;
    private LinearLayout ll_filter,llFontSticker;
    private LinearLayout llSticker,llFilterList;
    private LinearLayout stickerLayout,lnr_submenu;
    private ImageView ivFont, ivSticker, ibAddFilter;
    private TextView txtFilter, txtText,txtSticker;
    private GalleryAdapter galleryAdapter;

    public static String stickername;
    /**
     * Position of the filter thumbnail last applied; -1 means none yet, so the first tap on any
     * thumbnail always applies its filter.
     */
    private int selectedPos = -1;
    ImageView ivBack;
    /**
     * True when the editor serves single-image mode, which sends the result to
     * SingleEffectActivity instead of updating the shared list.
     */
    private boolean isFromSingle;

    RelativeLayout rel_text,rel_filter,rel_sticker;
    private int showInterStickerCount;
    ImageView img_sticker_cancel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the status bar is already black when the layout first
        // appears.
        changeColor(this, Color.BLACK);
        setContentView(R.layout.activity_edit_photo);
        activity = this;
        setContent();


    }

    /**
     * Order matters here: categories must be listed before get(0) marks the first one, and setview
     * must bind previewImageView1Crop before the pre-draw listener is attached to it.
     */
    private void setContent() {
        selectedpos = getIntent().getIntExtra("selectedPos", 0);
        path = getIntent().getStringExtra("imgpath");
        isFromSingle = getIntent().getBooleanExtra("isFromSingle", false);

        Ads.showBannerAds(this);
        Log.e("Dfjkajds", " === path " + isFromSingle);

        // Extracting the bundled pack first lets the following category scan find its folder on a
        // first launch.
        loadStaticSticker();
        loadStickerCategory();
        loadStickerStorage("stiker");
        // Needs at least one category folder; the one highlighted is whichever entry listFiles
        // returned first, since File.listFiles gives no fixed order.
        stickerCategoryArrayList.get(0).setSelected(true);
        rvcat_strickers();
        setview();
        // Returning true lets each frame proceed to draw; the listener stays registered, so the
        // size is re-read on every draw pass.
        previewImageView1Crop.getViewTreeObserver().addOnPreDrawListener(() -> {
            finalHeight = previewImageView1Crop.getMeasuredHeight();
            finalWidth = previewImageView1Crop.getMeasuredWidth();
            Log.e("hilength", "Height: " + finalHeight + " Width: " + finalWidth);
            return true;
        });

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditPhotoActivity.this.finish();
            }
        });
    }
    /**
     * Unzips the asset only when the "stiker" folder is missing, so later launches reuse the
     * extracted files; an IOException is only printed and startup continues.
     */
    private void loadStaticSticker() {
        File file = new File(Glob.getStickerPath(this) + "/" + "stiker");
        if (!file.exists()) {
            try {
                FileZipOperation.unzip(getAssets().open("stiker.zip"), Glob.getStickerPath(this) + "" + "/stiker");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each entry under the sticker root becomes one category whose path is that entry plus
     * "/thumb.png". Clearing first keeps a reload after the sticker store from duplicating
     * categories.
     */
    private void loadStickerCategory() {
        this.stickerCategoryArrayList.clear();
        for (File file : new File(Glob.getStickerPath(this)).listFiles()) {
            this.stickerCategoryArrayList.add(new StickerCategoryModel(file.getAbsolutePath() + "/thumb.png", false));
            Log.e("loadStickerCategory: ", file.getAbsolutePath() + "/thumb.png");
        }
    }

    /**
     * Rebuilds stickerArrayList in place from every file in the category folder whose absolute
     * path does not contain "thumb"; a missing folder leaves the list empty. Because the list
     * object is the one GalleryAdapter holds, a notifyDataSetChanged afterwards shows the new
     * category.
     */
    public void loadStickerStorage(String categoryName) {
        stickername = categoryName;
        this.stickerArrayList.clear();
        File file = new File(Glob.getStickerPath(this) + "/" + stickername);
        if (file.isDirectory()) {
            for (File stickerFile : new File(Glob.getStickerPath(this) + "/" + stickername).listFiles()) {
                if (!stickerFile.getAbsolutePath().contains("thumb")) {
                    this.stickerArrayList.add(stickerFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Builds the horizontal category strip and the "more" button that opens the sticker store.
     */
    private void rvcat_strickers() {
        stickerMore = findViewById(R.id.stickerMore);
        this.rvcat_strickers = findViewById(R.id.rvcat_strickers);
        this.rvcat_strickers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.stickerCategoryAdapter = new StickerCategoryAdapter();
        this.rvcat_strickers.setAdapter(this.stickerCategoryAdapter);
        EditPhotoActivity activity = this;
        stickerMore.setOnClickListener(view -> {
            // Offline taps only show a toast. Online, a loaded interstitial is shown after an 800
            // ms loader and the store opens only once the ad closes; otherwise the store opens at
            // once. Both paths use request code 444, which onActivityResult handles.
            if (Ads.isOnline(activity)) {
                if (MyApplication.googleInterstitialAd != null && MyApplication.googleInterstitialAd.isLoaded()) {
                    Utils.showLoader2(activity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Utils.dialogLoader!= null)
                            {
                                Utils.dialogLoader.dismiss();
                            }
                            MyApplication.googleInterstitialAd.show();
                            // The close listener is attached right after show(), and the store
                            // launch happens inside it, so closing the ad is what opens the store.
                            MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Ads.showFullScreenAd(activity, false);
                                    activity.startActivityForResult(new Intent(activity, StickerStoreActivity.class), 444);
                                }
                            });
                        }
                    }, 800);
                }else {
                    activity.startActivityForResult(new Intent(activity, StickerStoreActivity.class), 444);
                }
            } else {
                Toast.makeText(activity, "Please check your internet connection..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds views, sets the starting picture and filter list, and wires the tab buttons; the
     * filter tab is the one active on entry.
     */
    private void setview() {
        rel_filter = findViewById(R.id.rel_filter);
        rel_text = findViewById(R.id.rel_text);
        rel_sticker = findViewById(R.id.rel_sticker);
        rvFilter = findViewById(R.id.rvFilter);
        llContainer = findViewById(R.id.llContainer);
        llrl = findViewById(R.id.llrl);
        previewImageView1Crop = findViewById(R.id.imgPreview);
        ProgressBarsaveData1 = findViewById(R.id.ProgressBarsaveData1);
        ProgressBarsaveData1.setVisibility(View.GONE);
        Log.e("Sdsdsadsa", " --- " + path);
        // Builds the file Uri from the "imgpath" extra, so path must be non-null by this point.
        imageUri = Uri.fromFile(new File(path));
        rvselect = findViewById(R.id.rvselect_strickers);
        // Sticker thumbnails are laid out six per row.
        rvselect.setLayoutManager(new GridLayoutManager(this, 6));
        croplist.add(new cropModel(0, 0, 0));
        croplist.add(new cropModel(0, 0, 0));
        croplist.add(new cropModel(1, 1, 1));
        croplist.add(new cropModel(2, 9, 16));
        croplist.add(new cropModel(3, 16, 9));
        croplist.add(new cropModel(4, 4, 3));
        croplist.add(new cropModel(5, 3, 4));
        croplist.add(new cropModel(6, 3, 2));
        croplist.add(new cropModel(7, 2, 3));
        iv_next_done = findViewById(R.id.iv_next_done);
        EditPhotoActivity activity = this;
        // The done button is swapped for the progress bar for the duration of the save; onResume
        // swaps them back.
        iv_next_done.setOnClickListener(view -> {
            iv_next_done.setVisibility(View.GONE);
            ProgressBarsaveData1.setVisibility(View.VISIBLE);
            // Hides every sticker's handles so they are not drawn into the captured bitmap.
            for (int a = 0; a < Utils.clgstickerviewsList.size(); a++)
                Utils.clgstickerviewsList.get(a).singlefview.hidePushView();


            // The 50 ms delay gives the views a frame to redraw without handles before llrl is
            // captured.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    createBitmapFromView(llrl);

                }
            },50);

        });
        lnr_submenu = findViewById(R.id.lnr_submenu);
        ll_filter = findViewById(R.id.ll_filter);
        llFontSticker = findViewById(R.id.llFontSticker);
        llSticker = findViewById(R.id.llSticker);

        llFilterList = findViewById(R.id.llFilterList);
        stickerLayout = findViewById(R.id.stickerLayout);
        img_sticker_cancel=findViewById(R.id.img_sticker_cancel);
        img_sticker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerLayout.setVisibility(View.GONE);
            }
        });
        ivFont = findViewById(R.id.ivFont);
        ivSticker = findViewById(R.id.ivSticker);
        ibAddFilter = findViewById(R.id.ibAddFilter);
        txtFilter = findViewById(R.id.txtFilter);
        txtText = findViewById(R.id.txtText);
        txtSticker = findViewById(R.id.txtSticker);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);


        // The cropped image from MyApplication is the starting point; original and final refer to
        // the same bitmap until a filter produces a new one.
        finalBitmap = MyApplication.croppedImg;
        originalBitmap = finalBitmap;
        previewImageView1Crop.setImageBitmap(originalBitmap);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        llm.scrollToPosition(0);
        rvFilter.setLayoutManager(llm);
        rvFilter.setHasFixedSize(true);
        // Filter items come from MyApplication.filterArrayList, where position 0 is treated as the
        // "none" entry.
        ThumbnailsAdapter adapter = new ThumbnailsAdapter(MyApplication.filterArrayList);
        rvFilter.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        comman_color();
        rel_filter.setBackgroundResource(R.drawable.bg_pink_rounded);
        lnr_submenu.setVisibility(View.VISIBLE);
        llFilterList.setVisibility(View.VISIBLE);

        // Opens the text editor with request code 5555; on RESULT_OK the rendered text bitmap is
        // added as a movable sticker.
        llFontSticker.setOnClickListener(view -> {
            comman_color();
            rel_text.setBackgroundResource(R.drawable.bg_pink_rounded);
            activity.startActivityForResult(new Intent(activity, TextnewActivity.class),5555);

        });

        ll_filter.setOnClickListener(view -> {
            comman_color();
            lnr_submenu.setVisibility(View.VISIBLE);
            rel_filter.setBackgroundResource(R.drawable.bg_pink_rounded);
            llFilterList.setVisibility(View.VISIBLE);
        });

        // Each visit creates a new GalleryAdapter over the shared stickerArrayList; setClick must
        // follow because it registers on this new adapter.
        llSticker.setOnClickListener(view -> {
            comman_color();
            lnr_submenu.setVisibility(View.VISIBLE);

            rel_sticker.setBackgroundResource(R.drawable.bg_pink_rounded);
            rvselect.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.VISIBLE);
            galleryAdapter = new GalleryAdapter(stickerArrayList, activity);
            rvselect.setAdapter(galleryAdapter);
            setClick();

        });



    }

    /**
     * Resets all three tabs to gray and hides both panels; each tab handler calls this first and
     * then highlights only itself. lnr_submenu is left as it is.
     */
    private void comman_color() {
        rel_sticker.setBackgroundResource(R.drawable.bg_gray_rounded);
        rel_filter.setBackgroundResource(R.drawable.bg_gray_rounded);
        rel_text.setBackgroundResource(R.drawable.bg_gray_rounded);
        stickerLayout.setVisibility(View.GONE);
        llFilterList.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ProgressBarsaveData1 != null && iv_next_done != null) {
            ProgressBarsaveData1.setVisibility(View.GONE);
            iv_next_done.setVisibility(View.VISIBLE);
        }
    }

    private void setClick() {
        galleryAdapter.setOnItemClickListener((view, image) -> {
            addSticker(image);

        });
    }

    /**
     * Decodes the chosen file and adds it as a new sticker view. Its index is the list size before
     * the add: with two stickers present, the tag index, the StickerData index and
     * Utils.selectedPos all become 2.
     */
    private void addSticker(String image) {

        final LayoutInflater inflater = LayoutInflater.from(this);
        Bitmap stickerBitmap = BitmapFactory.decodeFile(new File(image).getAbsolutePath());
        // Inflating with llContainer as root attaches the layout and returns the container, so the
        // new view is its last child.
        FrameLayout llsticker = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
        sfv = (ClgSingleFingerView) llsticker.getChildAt(llsticker.getChildCount() - 1);
        sfv.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
        Utils.clgstickerviewsList.add(new StickerData(sfv, Utils.clgstickerviewsList.size()));
        Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;

        sfv.setDrawable(new BitmapDrawable(getResources(), stickerBitmap));
        // Hides every sticker's handles and then shows only the new one's, so only one sticker
        // looks active.
        for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
            Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
        }
        sfv.showPushView();

    }


    /**
     * Captures the view at its measured size into an ARGB_8888 bitmap and saves it as a lossless
     * PNG. In single-image mode the capture is first fitted to 480x480 through ScalingUtilities.
     */
    public void createBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        // is_singleimage is a static flag on SelectOptionActivity, read here at save time.
        if (SelectOptionActivity.is_singleimage) {
            Bitmap croppedBitmap = ScalingUtilities.scaleCenterCrop(returnedBitmap, 480, 480);
            returnedBitmap = ScalingUtilities.ConvetrSameSize(returnedBitmap, croppedBitmap, 480, 480, 1.0f, 0.0f);

        }
        // The millisecond timestamp in the name, as in cropped_<millis>.png, keeps repeated saves
        // in the .crop directory from overwriting each other.
        final Uri destinationUri = Uri.fromFile(new File(FileUtils.getImageDirectory(".crop"),
                "cropped_" + System.currentTimeMillis() + ".png"));
        File file = new File(destinationUri.getPath());

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write keeps the editor open; no path is handed on.
            e.printStackTrace();
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // When an interstitial is shown, the result is delivered from its close callback;
        // otherwise it is delivered at once. Both branches do the same work.
        if (Ads.showFullScreenAd(EditPhotoActivity.this, true)) {
            MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Ads.showFullScreenAd(EditPhotoActivity.this, false);
                    if (!isFromSingle) {
                        // Remove then add at the same index replaces one entry and keeps the size:
                        // with selectedpos 2, [a, b, c, d] becomes [a, b, new, d].
                        MyApplication.sourceImagesWithEditedImgs.remove(selectedpos);
                        MyApplication.sourceImagesWithEditedImgs.add(selectedpos, file.getAbsolutePath());
                        finish();
                    } else {
                        // Single-image mode hands the path to SingleEffectActivity and does not
                        // finish, so this editor stays on the back stack.
                        Intent intent = new Intent(EditPhotoActivity.this, SingleEffectActivity.class);
                        intent.putExtra("processedImagePath", file.getAbsolutePath());
                        startActivity(intent);
                    }
                }
            });
        } else {
            if (!isFromSingle) {
                MyApplication.sourceImagesWithEditedImgs.remove(selectedpos);
                MyApplication.sourceImagesWithEditedImgs.add(selectedpos, file.getAbsolutePath());
                finish();
            } else {
                Intent intent = new Intent(EditPhotoActivity.this, SingleEffectActivity.class);
                intent.putExtra("processedImagePath", file.getAbsolutePath());
                startActivity(intent);
            }
        }

    }

    /**
     * Shows one thumb image per category; the selected flag on each model decides the pink or gray
     * background.
     */
    private class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.item_sticker_category);
            }
        }

        private StickerCategoryAdapter() {
        }

        public int getItemCount() {
            return EditPhotoActivity.this.stickerCategoryArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Decodes the category thumb from disk on each bind.
            Bitmap thumbBitmap = BitmapFactory.decodeFile(new File(EditPhotoActivity.this.stickerCategoryArrayList.get(position).getPath()).getAbsolutePath());
            holder.imageView.setImageBitmap(thumbBitmap);
            holder.itemView.setOnClickListener(view -> {
                // the category folder name is taken from a fixed segment of the thumb path
                String[] split = stickerCategoryArrayList.get(position).getPath().split("/");
                Log.e("onClick: ", split[7]);
                // Clears every flag, marks the tapped category, reloads its stickers and refreshes
                // both lists so highlight and grid change together.
                for (int a = 0; a < stickerCategoryArrayList.size(); a++)
                    stickerCategoryArrayList.get(a).setSelected(false);

                stickerCategoryArrayList.get(position).setSelected(true);
                loadStickerStorage(split[7]);
                notifyDataSetChanged();
                galleryAdapter.notifyDataSetChanged();

            });
            if (EditPhotoActivity.this.stickerCategoryArrayList.get(position).isSelected()) {
                holder.imageView.setBackgroundResource(R.drawable.bg_pink_rounded);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.bg_gray_rounded);
            }
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(EditPhotoActivity.this.getLayoutInflater().inflate(R.layout.stickercat_list_item, parent, false));
        }
    }

    /**
     * clickpos marks the highlighted thumbnail; position 0 is the "none" item that restores the
     * unfiltered picture.
     */
    public class ThumbnailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final String TAG = "THUMBNAILS_ADAPTER";
        private List<ThumbnailItem> dataSet;
        int clickpos = -1;

        class ThumbnailsViewHolder extends RecyclerView.ViewHolder {

            ImageView imgThumb;
            private GPUImageView gpuimg;
            private LinearLayout llNone;
            private SquareRelativeLayout mainFilter;

            ThumbnailsViewHolder(View itemView) {
                super(itemView);
                imgThumb = itemView.findViewById(R.id.imgThumb);
                gpuimg = itemView.findViewById(R.id.gpuimg);
                llNone = itemView.findViewById(R.id.llNone);
                mainFilter = itemView.findViewById(R.id.mainFilter);
            }
        }

        ThumbnailsAdapter(List<ThumbnailItem> data) {
            Log.v(TAG, "Thumbnails Adapter has " + data.size() + " items");
            dataSet = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.v(TAG, "On Create View Holder Called");
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter, parent, false);
            return new ThumbnailsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailItem thumbnailItem = dataSet.get(position);
            Log.v(TAG, "On Bind View Called");
            ThumbnailsViewHolder myHolder = (ThumbnailsViewHolder) holder;
            // The GPU view is always hidden; thumbnails show the precomputed bitmaps from each
            // ThumbnailItem.
            myHolder.gpuimg.setVisibility(View.GONE);
            // Position 0 shows the "none" layout in place of a thumbnail image.
            if (position == 0) {
                myHolder.llNone.setVisibility(View.VISIBLE);
                myHolder.imgThumb.setVisibility(View.GONE);
            } else {
                myHolder.llNone.setVisibility(View.GONE);
                myHolder.imgThumb.setVisibility(View.VISIBLE);
            }
            if (clickpos == position) {
                myHolder.mainFilter.setBackgroundResource(R.drawable.bg_pink_rounded);
            } else {
                myHolder.mainFilter.setBackgroundResource(R.drawable.bg_gray_rounded);

            }
            myHolder.imgThumb.setImageBitmap(thumbnailItem.image);
            myHolder.imgThumb.setScaleType(ImageView.ScaleType.FIT_START);

            // Taps on "none" are not compared with the current selection, so repeating one
            // re-renders the same picture.
            myHolder.llNone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickpos = position;
                    selectedPos = position;
                    notifyDataSetChanged();
                    // Choosing "none" shows originalBitmap, the unfiltered picture.
                    previewImageView1Crop.setImageBitmap(originalBitmap);
                }
            });
            myHolder.imgThumb.setOnClickListener(view -> {
                // A second tap on the applied thumbnail does nothing; for example, tapping 3 twice
                // applies its filter once. Filters do not stack, because each starts again from
                // originalBitmap.
                if (getOuter().selectedPos != position) {
                    clickpos = position;
                    getOuter().selectedPos = position;
                    notifyDataSetChanged();
                    // Type 1 filters change pixels in place, so they process a copy of a fresh
                    // decode of the cropped file at path; from then on originalBitmap holds that
                    // unfiltered decode.
                    if (thumbnailItem.filterType == 1) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        originalBitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath(), options);
                        getOuter().previewImageView1Crop.setImageBitmap(thumbnailItem.filter.processFilter(getOuter().originalBitmap.copy(Bitmap.Config.ARGB_8888, true)));
                    } else {
                        // Other filters run on the GPU by name through MyApplication.setFilter.
                        // Their source is originalBitmap, which may be the fresh decode left by an
                        // earlier type 1 filter.
                        GPUImage gpuImage = new GPUImage(getOuter());
                        gpuImage.setImage(originalBitmap);
                        MyApplication.setFilter(thumbnailItem.filtername, gpuImage);
                        getOuter().finalBitmap = gpuImage.getBitmapWithFilterApplied();
                        getOuter().previewImageView1Crop.setImageBitmap(getOuter().finalBitmap);
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        private EditPhotoActivity getOuter() {
            return EditPhotoActivity.this;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 444:
                // The category list is rebuilt because the store may have added new category
                // folders.
                loadStickerCategory();
                // The store returns the chosen category name in the "result" extra.
                String categoryName = data.getStringExtra("result");
                for (int i = 0; i < this.stickerCategoryArrayList.size(); i++) {
                    // This is a substring match on the thumb path, so every category whose path
                    // contains categoryName is selected in turn; the last match wins.
                    if (this.stickerCategoryArrayList.get(i).getPath().contains(categoryName)) {
                        for (int j = 0; j < this.stickerCategoryArrayList.size(); j++) {
                            stickerCategoryArrayList.get(j).setSelected(false);
                        }
                        stickerCategoryArrayList.get(i).setSelected(true);
                        loadStickerStorage(categoryName);
                        galleryAdapter.notifyDataSetChanged();
                        stickerCategoryAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 5555:
                // Adds the text bitmap rendered by TextnewActivity the same way addSticker adds an
                // image, taking the bitmap from its static bmap_text_new.
                final LayoutInflater inflater = LayoutInflater.from(this);
                FrameLayout llsticker = (FrameLayout) inflater.inflate(R.layout.raw_image_sticker, llContainer);
                sfv2 = (ClgSingleFingerView) llsticker.getChildAt(llsticker.getChildCount() - 1);
                sfv2.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), ""));
                Utils.clgstickerviewsList.add(new StickerData(sfv2, Utils.clgstickerviewsList.size()));
                Utils.selectedPos = Utils.clgstickerviewsList.size() - 1;

                sfv2.setDrawable(new BitmapDrawable(getResources(), TextnewActivity.bmap_text_new));
                for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
                    Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
                }
                sfv2.showPushView();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Static so other screens can color their status bar the same way.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, and that
     * call exists only from API 21.
     */
    public static void changeColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

}
