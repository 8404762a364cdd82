/*
 * Lets the user reorder, crop and delete the chosen pictures in a two-column grid, then copies
 * them in their final order into a SelectedImage folder and opens the title screen. The grid reads
 * and writes the shared static list sourceImagesWithEditedImgs directly, so drags and deletes
 * decide the order the Next button copies. Next clears the application's selected images and
 * rebuilds them from the copies, named img00, img01 and so on. It then has the media scanner index
 * the copies, may show a full-screen ad, and calls done(). When the screen resumes with edit mode
 * off and titles added, onResume renumbers the copied files and the selected list down by one and
 * rebuilds the adapter.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads.animationPopUp;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads.showBannerAds;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads.showFullScreenAd;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication.sourceImages;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication.sourceImagesWithEditedImgs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.helperr.ItemTouchHelperAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.helperr.ItemTouchHelperViewHolder;
import com.dalderia.videomaker.animationvideomaker.moviemaker.helperr.OnStartDragListener;
import com.dalderia.videomaker.animationvideomaker.moviemaker.helperr.SimpleItemTouchHelperCallback;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the drag listener for its own adapter, so the move handle and a long press both reach
 * the single ItemTouchHelper through onStartDrag.
 */
public class ArrangeActivity extends AppCompatActivity implements OnStartDragListener {


    private RecyclerView rvSelectedImages;
    private RecyclerListAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;
    private MyApplication application;
    /**
     * Set to this screen in onCreate and cleared in onDestroy only while it still points here, so
     * an older instance's teardown cannot wipe a newer one.
     */
    public static Activity activity;
    private ImageView iv_next;
    private ProgressBar ProgressBarsaveData;
    /**
     * Holds -1 until an edit icon is tapped, then the grid position sent to the crop screen as the
     * selectedPos extra.
     */
    private int selectedPos = -1;

    public static String CROPPED_IMAGE_NAME = "CropImage.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange);
        this.activity = ArrangeActivity.this;
        showBannerAds(this);
        // Both Glide caches are emptied so thumbnails are decoded from the files as they are now;
        // the disk cache is cleared on a new thread because Glide requires that call to run off
        // the main thread.
        Glide.get(activity).clearMemory();
        new Thread(() -> Glide.get(activity).clearDiskCache()).start();

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(view -> finish());
        iv_next = findViewById(R.id.iv_next);
        iv_next.setVisibility(View.VISIBLE);

        ProgressBarsaveData = (ProgressBar)findViewById(R.id.ProgressBarsaveData);
        ProgressBarsaveData.setVisibility(View.GONE);
        // The listener reads the application field, which is assigned further down in onCreate;
        // clicks are only handled after onCreate returns, so it is set by then.
        iv_next.setOnClickListener(view -> {

            for (String path : sourceImagesWithEditedImgs) {
                Log.e("dsahsajkhdsja", " --- " + path);
            }

            animationPopUp(iv_next);
            // Hiding the button and showing the spinner keeps a second tap from starting another
            // copy; onResume restores both.
            iv_next.setVisibility(View.GONE);
            ProgressBarsaveData.setVisibility(View.VISIBLE);

            // The copy runs 50 ms later on the main thread, so the progress bar is drawn first;
            // done() follows the copy.
            new Handler().postDelayed(() -> {

                // Removing from the last index down keeps every remaining index valid while the
                // list shrinks; going upwards would skip every other entry.
                for (int i = application.getSelectedImages().size() - 1; i >= 0; i--) {
                    application.removeSelectedImage(i);
                }

                // The folder is emptied first so files from an earlier run with more images do not
                // linger after the new sequence.
                File dir = new File(FileUtils.mSdCard, "SelectedImage");
                if (!dir.exists()) dir.mkdirs();
                deleteImages(dir);

                ArrayList<String> paths = new ArrayList<>();


                for (int i = 0, j = 0; j < sourceImagesWithEditedImgs.size(); i++, j++) {
                    File source = new File(sourceImagesWithEditedImgs.get(j));
                    // i names the copy: 0 gives img00.jpg and 7 gives img07.jpg, while 100 and
                    // above give three digits, such as img100.jpg.
                    File dest = new File(dir, String.format("img%02d.jpg", i));

                    try {
                        // A source that fails to copy is left out, and its name goes to the next one.
                        copy(source, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                        i--;
                        continue;
                    }
                    // Only successful copies are recorded, both for the media scan and as
                    // ImageData entries in the application's selected list, in the grid's current
                    // order.
                    paths.add(dest.getAbsolutePath());
                    ImageData imgData = new ImageData();
                    imgData.setImagePath(dest.getAbsolutePath());
                    application.addSelectedImage(imgData);
                }
                mediascan(paths.toArray(new String[paths.size()]));

                // When showFullScreenAd returns true, done() waits until the interstitial is
                // closed; otherwise it runs at once, so the next screen opens on either path.
                if (showFullScreenAd(ArrangeActivity.this, true)) {
                    MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            showFullScreenAd(ArrangeActivity.this, false);
                            done();
                        }
                    });
                } else {
                    done();
                }
            }, 50);
        });

        application = MyApplication.getInstance();
        application.isEditModeEnable = true;

        rvSelectedImages = findViewById(R.id.rvVideoAlbum);
        init();

    }

    /**
     * Null MIME types let the scanner infer each type from the file; the completion callback does
     * nothing.
     */
    void mediascan(String[] paths) {
        MediaScannerConnection.scanFile(this, paths, null, (path, uri) -> {

        });
    }

    /**
     * Deletes the entries listed directly in dir and ignores each result; subfolders are not
     * descended into.
     */
    void deleteImages(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            file.delete();
        }
    }


    /**
     * Streams src into dst 1024 bytes at a time until read returns -1; FileOutputStream truncates
     * an existing dst, and the nested try-with-resources closes the output before the input, even
     * when an IOException is thrown.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    private void init() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        rvSelectedImages.setLayoutManager(layoutManager);
        rvSelectedImages.setItemAnimator(new DefaultItemAnimator());

        adapter = new RecyclerListAdapter(this, this);
        adapter.setHasStableIds(false);

        rvSelectedImages.setAdapter(adapter);
        // The callback is handed the adapter as its ItemTouchHelperAdapter, the type that declares
        // the onItemMove, onItemDismiss and onDragClosed methods overridden below.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rvSelectedImages);
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Any exception from startDrag is printed and swallowed instead of escaping the touch
        // handler.
        try {
            mItemTouchHelper.startDrag(viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps no list of its own: every read and write goes to the static
     * sourceImagesWithEditedImgs, so changes made here are what the Next button copies.
     */
    public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

        private final OnStartDragListener mDragStartListener;
        private Activity mContext;
        /**
         * Set by onItemMove when a drag really changed positions and read by onDragClosed to
         * decide on a full rebind; only a same-position move clears it.
         */
        Boolean itemMoved = false;
        private MyApplication application = MyApplication.getInstance();

        public RecyclerListAdapter(Activity context, OnStartDragListener dragListener) {
            mDragStartListener = dragListener;
            this.mContext = context;
        }

        /**
         * Returns the shared static list itself, so a caller that modifies it changes the grid's
         * data.
         */
        public ArrayList<String> getmItems() {
            return sourceImagesWithEditedImgs;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_selected_item, parent, false);
            return new ItemViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            Log.e("adsjkslak", " --> " + sourceImagesWithEditedImgs.get(position));
            Glide.with(mContext).load(sourceImagesWithEditedImgs.get(position)).into(holder.ivThumb);
            holder.imgEdit.setOnClickListener(v -> {
                selectedPos = position;
                Intent iCrop = new Intent(ArrangeActivity.this, ImageCropActivity.class);
                iCrop.putExtra("selectedPos", selectedPos);
                iCrop.putExtra("path", sourceImagesWithEditedImgs.get(position));
                startActivity(iCrop);
            });

            holder.imgDelete.setOnClickListener(v -> removeSelection(position));

            holder.imgMove.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the handle, including the first ACTION_DOWN, starts a drag, and
                    // returning true consumes the event.
                    mDragStartListener.onStartDrag(holder);
                    return true;
                }
            });

            holder.ivThumb.setOnLongClickListener(v -> {
                mDragStartListener.onStartDrag(holder);
                return true;
            });
        }

        /**
         * Asks for confirmation first; Cancel only closes the dialog and leaves the list
         * unchanged.
         */
        private void removeSelection(int position) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ArrangeActivity.this);
            alertDialog.setTitle("Alert!");
            alertDialog.setMessage("Are you sure want to delete this image?");
            alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> {

                // The position comes from bind time, so it is checked against the current size
                // before use.
                if (position < sourceImagesWithEditedImgs.size()) {
                    try {
                        for (int j = 0; j < sourceImagesWithEditedImgs.size(); j++) {
                            Log.e("dsadsadsadsa", sourceImagesWithEditedImgs.get(j));
                        }
                        Log.e("spider-before", " selection ---- " + sourceImagesWithEditedImgs.get(position) + " --> " + getmItems().get(position));

                        // The path is removed from sourceImages by value before its index leaves
                        // the edited list, since the lookup reads that entry; List.remove(Object)
                        // drops only the first equal entry and does nothing when none matches.
                        sourceImages.remove(sourceImagesWithEditedImgs.get(position));
                        sourceImagesWithEditedImgs.remove(position);
                        // A full rebind refreshes the positions held by every row's listeners.
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            alertDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

            AlertDialog alert = alertDialog.create();
            alert.show();

        }

        @Override
        public void onItemDismiss(int position) {
            // Only notifies the grid; the shared list is not changed here.
            notifyItemRemoved(position);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // A move to the same position changes nothing and clears itemMoved.
            if (fromPosition == toPosition) {
                itemMoved = false;
            } else {
                // A copy is inserted and the original removed. With [A,B,C,D], moving 3 to 1 adds
                // D at 1, giving [A,D,B,C,D], then removes index 4, giving [A,D,B,C]; moving 1 to
                // 3 adds B at 4, giving [A,B,C,D,B], then removes index 1, giving [A,C,D,B].
                if (fromPosition > toPosition) {
                    sourceImagesWithEditedImgs.add(toPosition, sourceImagesWithEditedImgs.get(fromPosition));
                    sourceImagesWithEditedImgs.remove(fromPosition + 1);
                } else {
                    sourceImagesWithEditedImgs.add(toPosition + 1, sourceImagesWithEditedImgs.get(fromPosition));
                    sourceImagesWithEditedImgs.remove(fromPosition);
                }

                notifyItemMoved(fromPosition, toPosition);
                itemMoved = true;
            }

            // Every move is reported as accepted.
            return true;
        }

        @Override
        public void onDragClosed() {

            // One rebind after a drag that moved something makes the bind-time positions in the
            // listeners match the new order, since notifyItemMoved only moves the existing rows.
            if (itemMoved) {
                notifyDataSetChanged();
            }

        }

        @Override
        public int getItemCount() {
            return sourceImagesWithEditedImgs.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

            private ImageView ivThumb, imgEdit, imgDelete, imgMove;

            ItemViewHolder(View itemView) {
                super(itemView);
                ivThumb = itemView.findViewById(R.id.ivThumb);
                imgEdit = itemView.findViewById(R.id.imgEdit);
                imgDelete = itemView.findViewById(R.id.imgDelete);
                imgMove = itemView.findViewById(R.id.imgMove);
            }

            /**
             * Both drag-state hooks are empty, so this holder adds no visual change while dragged.
             */
            @Override
            public void onItemSelected() {
            }

            @Override
            public void onItemClear() {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only after done() has turned edit mode off and isTitlesAdded is true; onCreate
        // turns edit mode on, so a fresh screen skips this block.
        if(!application.isEditModeEnable && application.isTitlesAdded) {
            File dir = new File(FileUtils.mSdCard, "SelectedImage");
            if (!dir.exists()) dir.mkdirs();

            File[] files = dir.listFiles();
            // listFiles has no order; the renames below go from img01 upwards.
            Arrays.sort(files);

            // Index 0 keeps its name; each later file is renamed to its number minus one, so
            // img03.jpg becomes img02.jpg. The number is parsed after stripping img, .jpg and
            // .png, so a name with other text throws NumberFormatException.
            for (int i = 1; i < files.length; i++) {
                Log.e("Sdsadjskd", " --- > " + files[i]);
                int imageNumber = Integer.parseInt(files[i].getName().replace("img", "").replace(".jpg", "").replace(".png", ""));
                files[i].renameTo(new File(dir, String.format("img%02d.jpg", imageNumber - 1)));

                Log.e("sadsajdsad", " --- " + imageNumber);
            }

            File[] renamedFiles = dir.listFiles();
            Arrays.sort(renamedFiles);

            File lastFile = renamedFiles[renamedFiles.length - 1];
            if (lastFile.exists()) {
                // delete file.
                lastFile.delete();
            }


            for (int n = 0; n < application.getSelectedImages().size(); n++) {
                Log.e("dsakjdsakda", " ---> " + application.getSelectedImages().get(n).getImagePath());
            }

            ArrayList<ImageData> shiftedImages = new ArrayList<>();

            // The last and then the first entries are dropped: with five entries img00 to img04,
            // the entries img01, img02 and img03 remain.
            application.getSelectedImages().remove(application.getSelectedImages().size()-1);
            application.getSelectedImages().remove(0);

            for (int n = 0; n < application.getSelectedImages().size(); n++) {

                int imageNumber = Integer.parseInt(new File(application.getSelectedImages().get(n).getImagePath()).getName().replace("img", "").replace(".jpg", "").replace(".png", ""));

                String changedImagePath = application.getSelectedImages().get(n).getImagePath();
                Log.e("ASdsadjsakjd", " --->? " + imageNumber);

                // Each path's file number is lowered by one, so img01 to img03 become img00 to
                // img02; replace works on the whole path string, so the same text anywhere in the
                // path changes too.
                changedImagePath = changedImagePath.replace(String.format("img%02d.jpg", imageNumber), String.format("img%02d.jpg", imageNumber - 1));

                ImageData imageData = new ImageData();
                imageData.setImagePath(changedImagePath);
                shiftedImages.add(imageData);
            }

            application.getSelectedImages().clear();
            application.getSelectedImagesCopy().clear();
            // New ImageData objects replace the old entries, and the copy list is emptied as well.
            application.setSelectedImages(shiftedImages);

            // Clearing the flag stops this block from running on later resumes until it is set
            // again.
            application.isTitlesAdded = false;

            adapter = new RecyclerListAdapter(this, this);
            adapter.setHasStableIds(false);
            rvSelectedImages.setAdapter(adapter);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(rvSelectedImages);


        }
        Log.e("sdsjdklasd", " -==- " + application.getSelectedImages().size());


        // Every resume, including a return from the next screen, shows the Next button again and
        // hides the spinner that the click showed.
        iv_next.setVisibility(View.VISIBLE);
        ProgressBarsaveData.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turning edit mode off before leaving is what lets onResume renumber the files on return when
     * titles were added.
     */
    final void done() {
        application.isEditModeEnable = false;
        showStartActivity();
    }


    private void showStartActivity() {

        Intent intent = new Intent(ArrangeActivity.this, AddStartTitleActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference goes with the screen, so a finished screen is not kept alive.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
