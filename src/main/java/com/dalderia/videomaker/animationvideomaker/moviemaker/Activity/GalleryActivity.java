/*
 * Lets the user pick device images, grouped by folder, into the shared MyApplication.sourceImages
 * list, then either rebuilds a SelectedImage working folder and returns a result, or moves on to
 * ArrangeActivity. A CursorLoader over MediaStore fills folderData; the folder grid
 * (CustomListAdapter) opens a per-folder image grid (CustomImageAdepter), and each tap there
 * appends a path to sourceImages and sourceImagesWithEditedImgs. A horizontal strip
 * (MyRecycleviewAdepter) shows those paths and removes one on tap. selectedPosition is shared
 * between the adapters: every CustomImageAdepter constructor and each folder tap writes it, and
 * the image grid reads it. The next button accepts 2 to 50 picks; with the onActivity extra it
 * copies them into the working folder, keeping start and end title files when titles are added,
 * applying the chosen GPUImage filter, and sending the files to the media scanner.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.FolderData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class GalleryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {


    CustomListAdapter customListAdapter;
    private GridView gridView;
    private GridView gridview_sub;
    LinearLayout lnr_gridsub;
    /**
     * One entry per parent folder, in the order the folder first appears in the newest-first
     * cursor; every entry is created with at least one image, so index 0 of its image list always
     * exists.
     */
    private ArrayList<FolderData> folderData = new ArrayList<>();
    /**
     * Index into folderData of the folder whose images the sub grid shows; the sub grid adapter's
     * constructor also resets it.
     */
    private int selectedPosition = 0;
    public static Activity activity;
    /**
     * True when the caller passed the "onActivity" extra; then the next button writes the working
     * folder and returns RESULT_OK instead of opening ArrangeActivity, and back does not clear the
     * shared selection.
     */
    private boolean onActivity;
    private MyApplication application;
    private TextView iv_next;
    int gridSpacing = 5;
    private CustomImageAdepter customImageAdepter;
    /**
     * Thumbnail request for the asset loading GIF, shown in each sub grid cell while the real
     * image loads; it stays null if building it throws.
     */
    private RequestBuilder<Drawable> thumbRequest;
    private RecyclerView recyclerView;
    private MyRecycleviewAdepter myRecycleviewAdepter;
    private TextView tv_count;
    private ProgressBar progressBarsaveData;

    /**
     * Copies src to dst byte for byte, creating or overwriting dst; any IOException goes to the
     * caller.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop; a 1024-byte buffer holds up
                // to 1024 bytes per pass, so a 2500-byte file takes passes of 1024, 1024 and 452
                // bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // The nested finally blocks close the output before the input, and still close the
                // input if opening dst threw.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        application = MyApplication.getInstance();

        lnr_gridsub = findViewById(R.id.lnr_gridsub);
        // The sub grid stays hidden until a folder is tapped; back hides it again before leaving
        // the screen.
        lnr_gridsub.setVisibility(View.GONE);
        activity = this;

        try {
            // No disk cache, original size and no transform, so the GIF is decoded from the asset
            // as it is each time.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Target.SIZE_ORIGINAL)
                    .dontTransform();
            thumbRequest = Glide.with(this).load(Uri.parse("file:///android_asset/loading_gif.gif")).apply(requestOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onActivity = getIntent().getBooleanExtra("onActivity", false);
        setview();
    }

    private void setview() {
        gridView = findViewById(R.id.gridview);
        gridview_sub = findViewById(R.id.gridview_sub);
        recyclerView = findViewById(R.id.recyclerView);
        tv_count = findViewById(R.id.tv_count);
        // When titles are added and not yet flagged as removed, the count drops 2, leaving out the
        // start and end title entries that the titles branch of the next button keeps at both ends
        // of the selected list; the flag is set so later counts skip this step.
        if (application.isTitlesAdded && !application.isRemovedTitles) {
            application.isRemovedTitles = true;
            int count = application.getSelectedImages().size() - 2;
            tv_count.setText("(" + count + ")");
        } else {
            tv_count.setText("(" + (application.getSelectedImages().size()) + ")");
        }

        gridView.setHorizontalSpacing(gridSpacing);
        gridview_sub.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);
        gridview_sub.setVerticalSpacing(5);

        Ads.showFullScreenAd(this, false);

        final ImageView iv_back = this.findViewById(R.id.iv_back);
        iv_next = this.findViewById(R.id.iv_next);
        // Starts the MediaStore query; onLoadFinished later fills folderData and sets both grid
        // adapters.
        getLoaderManager().initLoader(0, null, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        myRecycleviewAdepter = new MyRecycleviewAdepter();
        recyclerView.setAdapter(myRecycleviewAdepter);
        progressBarsaveData = findViewById(R.id.ProgressBarsaveData);
        progressBarsaveData.setVisibility(View.GONE);

        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });
        // The button hides itself and shows the progress bar at once, so a second tap can't start
        // the work twice; each rejected case below restores both.
        iv_next.setOnClickListener(v -> {
            progressBarsaveData.setVisibility(View.VISIBLE);
            application.isRemovedTitles = false;
            iv_next.setVisibility(View.GONE);

            // Fewer than 2 or more than 50 picks are rejected with a toast; exactly 2 or exactly
            // 50 pass.
            if (MyApplication.sourceImages.size() < 2) {
                Toast.makeText(GalleryActivity.this, "Please Add atleast 2 Images", Toast.LENGTH_SHORT).show();
                progressBarsaveData.setVisibility(View.GONE);
                iv_next.setVisibility(View.VISIBLE);
            } else if (MyApplication.sourceImages.size() > 50) {
                Toast.makeText(GalleryActivity.this, "Max 50 Images", Toast.LENGTH_SHORT).show();
                progressBarsaveData.setVisibility(View.GONE);
                iv_next.setVisibility(View.VISIBLE);
            } else {
                if (onActivity) {

                    // The work is posted 50 ms later through a Handler on the current (main)
                    // thread, so this click returns first and the progress bar change can be drawn
                    // before the copying starts.
                    new Handler().postDelayed(() -> {

                        // Removing from the last index down keeps the remaining indices valid
                        // while the list shrinks.
                        for (int i = application.getSelectedImages().size() - 1; i >= 0; i--) {
                            application.removeSelectedImage(i);
                        }

                        File image_location = new File(FileUtils.mSdCard, "SelectedImage");
                        if (!image_location.exists())
                            image_location.mkdirs();

                        List<String> listSelectImage = new ArrayList<>();

                        // With titles, the folder already holds img00 as the start title and its
                        // highest-numbered file as the end title. Example: img00 to img04 (5
                        // files) and 3 picks: img04 is renamed to end_title.jpg, img01 to img03
                        // are deleted, the picks are copied to img01 to img03, and end_title.jpg
                        // is renamed back to img04.
                        if (application.isTitlesAdded) {
                            File[] files = image_location.listFiles();
                            // listFiles has no order; sorted by name, img00 (the start title)
                            // comes first and the end title last.
                            Arrays.sort(files);
                            // The start title path goes first in listSelectImage, so the rebuilt
                            // selection order is start title, picks, end title.
                            listSelectImage.add(files[0].getAbsolutePath());
                            // Name of the end title before the rebuild, taken from the file count;
                            // it relies on the folder holding only the img files numbered from
                            // img00 upward.
                            File f = new File(image_location.getAbsolutePath(), String.format("img%02d.jpg", (files.length - 1)));
                            Log.e("sdhsakjdhsajdsa", " ---- " + f.getAbsolutePath());

                            for (int i = 1; i < files.length - 1; i++) {
                                files[i].delete();
                            }

                            File dstFile_end = new File(image_location, "end_title.jpg");
                            // Moving the end title aside frees its number, because the picks
                            // copied next may reuse it.
                            f.renameTo(dstFile_end);

                            Log.e("onClick: spider", "totoal imag :" + MyApplication.sourceImages.size());
                            for (int i = 0; i < MyApplication.sourceImages.size(); i++) {
                                Log.e("spider-before", MyApplication.sourceImages.get(i));
                            }

                            for (int i = 0; i < MyApplication.sourceImages.size(); i++) {
                                File sampleFile = new File(MyApplication.sourceImages.get(i));
                                // Picks are numbered from img01, since img00 stays the start
                                // title.
                                File dstFile = new File(image_location, String.format("img%02d.jpg", (i + 1)));
                                listSelectImage.add(dstFile.getAbsolutePath());
                                try {
                                    copy(sampleFile, dstFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                            image_location = new File(FileUtils.mSdCard, "SelectedImage");
                            // Listed again after copying: the start title, the picks and
                            // end_title.jpg, so files.length - 1 is the number right after the
                            // last pick (4 in the 3-pick example).
                            files = image_location.listFiles();
                            File end_title_file = new File(image_location, "end_title.jpg");
                            f = new File(image_location, String.format("img%02d.jpg", (files.length - 1)));
                            listSelectImage.add(f.getAbsolutePath());
                            end_title_file.renameTo(f);


                            // The selected list is rebuilt from listSelectImage, so its order
                            // matches the file numbering.
                            application.getSelectedImages().clear();
                            application.getSelectedImagesCopy().clear();
                            for (int ii = 0; ii < listSelectImage.size(); ii++) {
                                Log.e("dadshjkahdjas", " =-==> " + listSelectImage.get(ii));
                                ImageData imageData1 = new ImageData();
                                imageData1.setImagePath(listSelectImage.get(ii));
                                application.addSelectedImage(imageData1);
                            }


                            // An empty selectedFilter means no filter; otherwise every file in the
                            // folder, titles included, is filtered.
                            if (!MyApplication.selectedFilter.equalsIgnoreCase("")) {
                                File[] filteredFiles = image_location.listFiles();
                                for (int i = 0; i < filteredFiles.length; i++) {
                                    try {
                                        GPUImage gpuImage = new GPUImage(GalleryActivity.this);
                                        // A fresh GPUImage per file, cleared before use, so no
                                        // image from an earlier pass is carried over.
                                        gpuImage.deleteImage();
                                        Bitmap sourceBitmap = BitmapFactory.decodeFile(filteredFiles[i].getAbsolutePath());
                                        gpuImage.setImage(sourceBitmap);
                                        MyApplication.setFilter(MyApplication.selectedFilter, gpuImage);
                                        gpuImage.requestRender();
                                        // The filtered picture replaces the file in SelectedImage.
                                        FileOutputStream out = new FileOutputStream(filteredFiles[i]);
                                        gpuImage.getBitmapWithFilterApplied().compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        out.close();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {

                            //Delete all file before inserting new file

                            deleteImages(image_location);

                            for (int i = 0; i < MyApplication.sourceImages.size(); i++) {
                                File sampleFile = new File(MyApplication.sourceImages.get(i));
                                File dstFile = new File(image_location, String.format("img%02d.jpg", i));
                                listSelectImage.add(dstFile.getAbsolutePath());
                                ImageData imageData1 = new ImageData();
                                imageData1.setImagePath(dstFile.getAbsolutePath());
                                application.addSelectedImage(imageData1);
                                Log.e("spideronClick: ", "" + application.getSelectedImages().size());

                                try {
                                    copy(sampleFile, dstFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }


                        // Sends every written path to the media scanner, then returns the caller's
                        // own intent as the result.
                        mediascan(listSelectImage.toArray(new String[listSelectImage.size()]));
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }, 50);
                } else {
                    new Handler().postDelayed(() -> {
                        // Without the onActivity extra nothing is written here; the next screen
                        // works from the shared source lists.
                        method_next_screeen_move();
                    }, 50);
                }

            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < MyApplication.sourceImages.size(); i++) {
            Log.e("spider-before", MyApplication.sourceImages.get(i));
        }
        // The views are null if onResume ran before setview; returning from the next screen resets
        // the button and progress bar.
        if (progressBarsaveData != null && iv_next != null) {
            progressBarsaveData.setVisibility(View.GONE);
            iv_next.setVisibility(View.VISIBLE);
        }
        if (customImageAdepter != null)
            customImageAdepter.notifyDataSetChanged();
        if (myRecycleviewAdepter != null)
            myRecycleviewAdepter.notifyDataSetChanged();
        if (tv_count != null)
            tv_count.setText("(" + (MyApplication.sourceImages.size()) + ")");

    }

    void mediascan(final String[] listPathImage) {
        // Null MIME types let the scanner infer them from each file; the completion callback does
        // nothing.
        MediaScannerConnection.scanFile(this, listPathImage, null, (path, uri) -> {
        });
    }

    /**
     * Deletes each entry listed directly in dir; the result of each delete is not checked.
     */
    void deleteImages(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // A null projection returns all columns; sorting by DATE_ADDED DESC puts the newest images
        // first, both across folders and within each folder.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A new list each time, so a reload rebuilds the folder grouping rather than appending to
        // the old one.
        folderData = new ArrayList<>();
        int columnIndexdata = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            try {
                Boolean isListContainId = false;
                int folderIndex = 0;
                String absolutePathOfImage = cursor.getString(columnIndexdata);
                // The parent folder's absolute path is the grouping key; a null DATA value throws
                // here and the catch skips just that row.
                File folder = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).getParentFile();
                Log.e("SAdnsajdsha", " --- folder path " + folder.getAbsolutePath());
                // Linear search for an existing folder with the same path; the break keeps
                // folderIndex at the match.
                for (int i = 0; i < folderData.size(); i++) {
                    if (folderData.get(i).getFolderName().equals(folder.getAbsolutePath())) {
                        folderIndex = i;
                        isListContainId = true;
                        break;
                    } else
                        isListContainId = false;
                }
                if (isListContainId) {
                    // The folder's images are copied into a new list with the new image at the
                    // end, and that list replaces the old one.
                    ArrayList<ImageData> imageData = new ArrayList<>();
                    ImageData imageData1 = new ImageData();
                    imageData1.setImagePath(absolutePathOfImage);
                    imageData1.setSelected(false);
                    imageData1.setCount(0);
                    imageData.addAll(folderData.get(folderIndex).getImageData());
                    imageData.add(imageData1);
                    folderData.get(folderIndex).setImageData(imageData);
                } else {
                    ArrayList<ImageData> imageData = new ArrayList<>();
                    ImageData imageData1 = new ImageData();
                    imageData1.setImagePath(absolutePathOfImage);
                    imageData1.setSelected(false);
                    imageData1.setCount(0);
                    imageData.add(imageData1);
                    FolderData data = new FolderData();
                    data.setFolderName(folder.getAbsolutePath());
                    data.setImageData(imageData);
                    folderData.add(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        customListAdapter = new CustomListAdapter();
        gridView.setHorizontalSpacing(gridSpacing);
        gridView.setVerticalSpacing(gridSpacing);
        gridView.setAdapter(customListAdapter);
        // Index 0 also resets selectedPosition, so the sub grid starts on the folder with the
        // newest image.
        customImageAdepter = new CustomImageAdepter(0);
        gridview_sub.setAdapter(customImageAdepter);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open sub grid; the screen is left on the next one.
        if (lnr_gridsub.getVisibility() == View.VISIBLE) {
            lnr_gridsub.setVisibility(View.GONE);
        } else {
            // When opened for a new project, leaving clears the shared source lists and both
            // selected image lists; when opened for a result they are kept.
            if (onActivity == false) {
                MyApplication.sourceImages.clear();
                MyApplication.sourceImagesWithEditedImgs.clear();
                application.getSelectedImages().clear();
                application.getSelectedImagesCopy().clear();
            }
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void method_next_screeen_move() {

        // If showFullScreenAd returns true, ArrangeActivity opens only once the interstitial
        // closes; otherwise it opens at once.
        if (Ads.showFullScreenAd(this, true)) {
            MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Ads.showFullScreenAd(GalleryActivity.this, false);
                    Intent intent = new Intent(getApplicationContext(), ArrangeActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(getApplicationContext(), ArrangeActivity.class);
            startActivity(intent);
        }

    }


    //<<<<<<<<<<<<<<<<<<<<<<<<<<<< Start FOLDER LIST >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    class CustomListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /**
         * Folder label backgrounds, cycled by poscount; all four entries are the same drawable.
         */
        Integer[] int_sheadcolor = {R.drawable.blueshaed, R.drawable.blueshaed, R.drawable.blueshaed, R.drawable.blueshaed,};
        /**
         * Counts getView calls, not positions, so the background a row gets depends on the order
         * in which rows are drawn; it wraps from 4 back to 0.
         */
        int poscount = 0;
        SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();

        /**
         * Uses the application context for inflating folder rows.
         */
        CustomListAdapter() {
            layoutInflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return folderData.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the folder data.
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adepter_folder, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = convertView.findViewById(R.id.imageView);
                viewHolder.tv_folder_name = convertView.findViewById(R.id.textView_path);
                viewHolder.img_select = convertView.findViewById(R.id.img_select);
                viewHolder.img_select.setVisibility(View.GONE);
                viewHolder.textCount = convertView.findViewById(R.id.textViewCount);
                viewHolder.textContainer = convertView.findViewById(R.id.grid_item_text_container);
                viewHolder.cardview = convertView.findViewById(R.id.cardview);
                viewHolder.rel_main = convertView.findViewById(R.id.rel_main);
                viewHolder.tv_count = convertView.findViewById(R.id.textViewSelectedItemCount);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Recycled rows are reset here, since a convertView can come from any earlier row.
            viewHolder.textContainer.setVisibility(View.VISIBLE);

            viewHolder.rel_main.setPadding(7, 7, 7, 7);
            viewHolder.cardview.setRadius(15);

            if (poscount > 3) {
                poscount = 0;
            }
            viewHolder.textContainer.setBackgroundResource(int_sheadcolor[poscount]);
            poscount++;

            // The folder thumbnail is its first, newest image.
            Glide.with(getApplicationContext())
                    .load(folderData.get(position).getImageData().get(0).getImagePath())
                    .into(viewHolder.imageView);
            try {
                File file = new File(folderData.get(position).getFolderName());
                viewHolder.tv_folder_name.setText(file.getName());
                // The count is the folder's total image count, not how many of them are picked.
                viewHolder.tv_count.setText("" + folderData.get(position).getImageData().size());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            lnr_gridsub.setVisibility(View.VISIBLE);
                            // Records the tapped folder and swaps in a new sub grid adapter for
                            // it; the constructor writes the same index.
                            selectedPosition = position;
                            customImageAdepter = new CustomImageAdepter(position);
                            gridview_sub.setAdapter(customImageAdepter);
                            gridview_sub.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            TextView selectedCount;
            View textContainer;
            ImageView imageView;
            TextView tv_folder_name;
            TextView textPath;
            TextView textCount;
            ImageView img_select;
            CardView cardview;
            RelativeLayout rel_main;
            TextView tv_count;
        }
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<< END FOLDER LIST >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    //<<<<<<<<<<<<<<<<<<<<<<<<<<<< Start SUB IMAGE LIST >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    class CustomImageAdepter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * Writing the shared selectedPosition here means creating this adapter also changes which
         * folder is current.
         */
        CustomImageAdepter(int position) {
            selectedPosition = position;
            mInflater = LayoutInflater.from(GalleryActivity.this);
        }

        @Override
        public int getCount() {
            // Returns 0 when the index is outside folderData, as when the query found no images
            // and the list is empty.
            if (selectedPosition < folderData.size()) {
                Log.e("ASdsahdkjsah ", " --> " + folderData.get(selectedPosition).getImageData().size());
                return folderData.get(selectedPosition).getImageData().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // getItem, getView and the click handler all read selectedPosition when they run, not
            // when the view was bound.
            return folderData.get(selectedPosition).getImageData().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adepter_image, parent, false);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.imageview);
                holder.lv_selected = convertView.findViewById(R.id.lv_selected);
                holder.tv_count = convertView.findViewById(R.id.tv_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                Glide.with(GalleryActivity.this)
                        .load(folderData.get(selectedPosition).getImageData().get(position).getImagePath())
                        .thumbnail(thumbRequest)
                        .into(holder.imageView);

                // Shows a badge with the pick count when it is above zero; the check below then
                // decides visibility.
                if (folderData.get(selectedPosition).getImageData().get(position).getCount() == 0) {
                    holder.lv_selected.setVisibility(View.GONE);
                } else {
                    holder.tv_count.setText("" + folderData.get(selectedPosition).getImageData().get(position).getCount());
                    holder.lv_selected.setVisibility(View.VISIBLE);
                }

                // The badge ends up visible exactly when the path is in sourceImages, so removing
                // the last copy of a path from the strip hides it after the grid refreshes.
                if (MyApplication.sourceImages.contains(folderData.get(selectedPosition).getImageData().get(position).getImagePath())) {
                    holder.lv_selected.setVisibility(View.VISIBLE);
                } else {
                    holder.lv_selected.setVisibility(View.GONE);
                }
                // Each tap appends the path again, so one image can be picked several times; both
                // source lists grow together, keeping their indices in step.
                convertView.setOnClickListener(v -> {
                    try {
                        folderData.get(selectedPosition).getImageData().get(position).countadd();
                        MyApplication.sourceImages.add(folderData.get(selectedPosition).getImageData().get(position).getImagePath());
                        MyApplication.sourceImagesWithEditedImgs.add(folderData.get(selectedPosition).getImageData().get(position).getImagePath());
                        tv_count.setText("(" + (MyApplication.sourceImages.size()) + ")");
                        holder.lv_selected.setVisibility(View.VISIBLE);
                        holder.tv_count.setText("" + folderData.get(selectedPosition).getImageData().get(position).getCount());
                        myRecycleviewAdepter.notifyDataSetChanged();
                        // Scrolls the strip toward its end so the newly added thumbnail comes into
                        // view.
                        recyclerView.smoothScrollToPosition(MyApplication.sourceImages.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView lv_selected;
            TextView tv_count;
        }
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<< END SUB IMAGE LIST >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    //<<<<<<<<<<<<<<<<<<<<<<<<<<<< Selected Image >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    public class MyRecycleviewAdepter extends RecyclerView.Adapter<MyRecycleviewAdepter.ViewHolder> {

        @NonNull
        @Override
        public MyRecycleviewAdepter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each strip item shows one picked path, in pick order.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_image_recycle, parent, false);
            return new MyRecycleviewAdepter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyRecycleviewAdepter.ViewHolder holder, int position) {
            try {
                Glide.with(GalleryActivity.this.getApplicationContext())
                        .load(MyApplication.sourceImages.get(position))
                        .into(holder.imageView);
                // Tapping either the thumbnail or the cancel icon removes that entry;
                // notifyDataSetChanged rebinds every item, so each listener gets its new position
                // after the shift.
                holder.imageView.setOnClickListener(v -> {

                    removeSelection(position);
                    myRecycleviewAdepter.notifyDataSetChanged();
                });

                holder.imgCancel.setOnClickListener(v -> {
                    removeSelection(position);
                    myRecycleviewAdepter.notifyDataSetChanged();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            // The strip shows the shared source list directly, so any change to it must be
            // followed by notifyDataSetChanged.
            return MyApplication.sourceImages.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView imgCancel;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                imgCancel = itemView.findViewById(R.id.imgCancel);
            }
        }
    }
    //<<<<<<<<<<<<<<<<<<<<<<<<<<<< Selected Image >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>


    @SuppressLint("SetTextI18n")
    private void removeSelection(int position) {
        // A position past the end, left over from an item bound before the list shrank, is
        // ignored.
        if (position < MyApplication.sourceImages.size()) {
            try {
                for (int i = 0; i < MyApplication.sourceImages.size(); i++) {
                    Log.e("dsadsadsadsa", MyApplication.sourceImages.get(i));
                }
                // The same index is removed from both lists, which only works because every pick
                // adds to both at once.
                MyApplication.sourceImages.remove(position);
                MyApplication.sourceImagesWithEditedImgs.remove(position);
                tv_count.setText("(" + MyApplication.sourceImages.size() + ")");
                // Refreshes the sub grid so the selected badge visibility matches the shortened
                // list.
                customImageAdepter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
