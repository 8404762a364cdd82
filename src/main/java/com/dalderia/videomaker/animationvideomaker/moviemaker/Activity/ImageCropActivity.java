/*
 * Lets the user choose a crop frame over one image and passes the cropped result on to
 * EditPhotoActivity. setview reads the image path and two pass-through extras from the launching
 * intent. It loads the bitmap into a CropImageView and fills a horizontal list of ratio choices,
 * whose clicks change the view's crop mode. Tapping OK writes the loaded bitmap to a temporary PNG
 * and crops from that file. The crop is saved to a new file and also kept in
 * MyApplication.croppedImg, then EditPhotoActivity is started with its path and this screen
 * finishes.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.cropModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.ScalingUtilities;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageCropActivity extends AppCompatActivity {
    /**
     * Loaded once in setview. It is shown in the crop view, set again on ratio changes, and
     * written to disk as the crop source when OK is tapped.
     */
    private Bitmap finalBitmap;
    private CropImageView previewImageView1Crop;
    /**
     * Its visibility also serves as the save-in-progress flag that the OK listener checks.
     */
    private ProgressBar ProgressBarsaveData;
    protected ImageView imgTextOk;
    private RecyclerView rvCropRatio;
    /**
     * Indexed by adapter position: the adapter reads labels and ratios by position, so the order
     * of the adds in setview is significant.
     */
    private ArrayList<cropModel> croplist = new ArrayList<>();
    /**
     * Holds the most recently created instance. onDestroy clears it only while it still points at
     * the instance being destroyed, so destroying an older screen leaves a newer one's reference
     * in place.
     */
    public static Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeColor(this, Color.BLACK);
        setContentView(R.layout.activity_crop);
        Ads.showBannerAds(this);
        this.activity = this;

        setview();
    }

    private void setview() {
        this.previewImageView1Crop = (CropImageView) findViewById(R.id.previewImageView1Crop);
        this.previewImageView1Crop.setCropMode(CropImageView.CropMode.FIT_IMAGE);

        this.ProgressBarsaveData = (ProgressBar) findViewById(R.id.ProgressBarsaveData);
        this.ProgressBarsaveData.setVisibility(View.GONE);

        this.rvCropRatio = (RecyclerView) findViewById(R.id.rvCropRatio);

        // The "path" extra must be present, because a null value makes the File constructor in the
        // bitmap load below throw NullPointerException.
        String imagePath = getIntent().getStringExtra("path");
        // Neither value is used here; both are forwarded unchanged to EditPhotoActivity,
        // defaulting to 0 and false when absent.
        final int selPos = getIntent().getIntExtra("selectedPos", 0);
        final boolean isfromSingle = getIntent().getBooleanExtra("isFromSingle", false);

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(view -> {
            ImageCropActivity.this.finish();
        });

        this.imgTextOk = (ImageView) findViewById(R.id.imgTextOk);

        ((RelativeLayout) findViewById(R.id.relOk)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap while a save is running is ignored.
                if (ImageCropActivity.this.ProgressBarsaveData.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Swaps the OK icon for the progress bar; onResume swaps them back when this
                // screen is shown again, and a failed save or crop swaps them back at once.
                ImageCropActivity.this.imgTextOk.setVisibility(View.GONE);
                ImageCropActivity.this.ProgressBarsaveData.setVisibility(View.VISIBLE);
                // The Handler belongs to the main thread, so the work runs there 500 ms later,
                // after the visibility swap above has had a chance to draw.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!FileUtils.TEMP_DIRECTORY_TITLES.exists()) {
                            FileUtils.TEMP_DIRECTORY_TITLES.mkdirs();
                        }
                        // A fixed name is reused, so each tap replaces the previous temporary copy
                        // instead of adding a file.
                        File uncroppedFile = new File(FileUtils.TEMP_DIRECTORY_TITLES, "start_title.png");
                        try {
                            if (uncroppedFile.exists()) {
                                uncroppedFile.delete();
                            }
                            OutputStream out = new FileOutputStream(uncroppedFile);
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            ImageCropActivity.this.finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ImageCropActivity.this.imgTextOk.setVisibility(View.VISIBLE);
                            ImageCropActivity.this.ProgressBarsaveData.setVisibility(View.GONE);
                            return;
                        }
                        // Cropping reads the image back from this file URI rather than using
                        // finalBitmap directly, applying the frame currently set on the view.
                        ImageCropActivity.this.previewImageView1Crop.crop(Uri.fromFile(new File(uncroppedFile.getAbsolutePath()))).execute(new CropCallback() {
                            public void onSuccess(final Bitmap cropped) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        OutputStream fOutStream = null;
                                        // This is stored before the file write, so the shared
                                        // bitmap is set even when the write below fails.
                                        MyApplication.croppedImg = cropped;
                                        // The millisecond timestamp gives every crop a new name,
                                        // so earlier crops in the ".crop" directory are not
                                        // overwritten.
                                        File file = new File(FileUtils.getImageDirectory(".crop"), "cropped_" + System.currentTimeMillis() + ".jpg");
                                        Log.e("sadsadsa", " -- " + file.getAbsolutePath());
                                        try {
                                            fOutStream = new FileOutputStream(file);
                                            cropped.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ImageCropActivity.this.imgTextOk.setVisibility(View.VISIBLE);
                                            ImageCropActivity.this.ProgressBarsaveData.setVisibility(View.GONE);
                                            return;
                                        } finally {
                                            // Runs after a successful write and also after the
                                            // catch block's return, so the stream is closed either
                                            // way. A failure to close is only logged, and the
                                            // success path then goes on to the next screen.
                                            if (fOutStream != null) {
                                                try{
                                                    fOutStream.close();
                                                }catch (IOException e1){
                                                    e1.printStackTrace();
                                                }
                                            }
                                        }
                                        // Receives the saved file's path plus the two extras
                                        // captured from this screen's own intent.
                                        Intent intent = new Intent(ImageCropActivity.this, EditPhotoActivity.class);
                                        intent.putExtra("selectedPos", selPos);
                                        intent.putExtra("isFromSingle", isfromSingle);
                                        intent.putExtra("imgpath", file.getAbsolutePath());
                                        ImageCropActivity.this.startActivity(intent);
                                        // Finishing here removes the crop screen from the back
                                        // stack, so Back from the editor does not return to it.
                                        ImageCropActivity.this.finish();
                                    }
                                }, 50);
                            }

                            public void onError(Throwable e) {
                                // The screen stays open with the OK icon back, so the user can try
                                // again.
                                Log.e("erreocrop", e.toString());
                                ImageCropActivity.this.imgTextOk.setVisibility(View.VISIBLE);
                                ImageCropActivity.this.ProgressBarsaveData.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 500);
            }
        });
        Log.e("sdsjdskda ", " === " + imagePath);
        // The same bitmap is shown in the view and later written out as the crop source.
        this.finalBitmap = ScalingUtilities.checkBitmap(new File(imagePath).getAbsolutePath());
        this.previewImageView1Crop.setImageBitmap(this.finalBitmap);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        this.rvCropRatio.setLayoutManager(layoutManager);
        this.rvCropRatio.setHasFixedSize(true);
        // Positions 0 and 1 are zero placeholders, because their labels and crop modes come from
        // the position, not the model. From position 2 on, the stored pair is used as a custom
        // ratio, so the all-ones entry at position 2 gives a square frame.
        this.croplist.add(new cropModel(0, 0, 0));
        this.croplist.add(new cropModel(0, 0, 0));
        this.croplist.add(new cropModel(1, 1, 1));
        this.croplist.add(new cropModel(2, 9, 16));
        this.croplist.add(new cropModel(3, 16, 9));
        this.croplist.add(new cropModel(4, 4, 3));
        this.croplist.add(new cropModel(5, 3, 4));
        this.croplist.add(new cropModel(6, 3, 2));
        this.croplist.add(new cropModel(7, 2, 3));
        this.rvCropRatio.setAdapter(new CropRatioAdapter());
    }

    /**
     * Makes one cell per croplist entry, choosing both the label and the click action by adapter
     * position.
     */
    public class CropRatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        class CropRatioAdapterViewHolder extends RecyclerView.ViewHolder {
            private TextView txtRatio;

            CropRatioAdapterViewHolder(View itemView) {
                super(itemView);
                this.txtRatio = (TextView) itemView.findViewById(R.id.txtRatio);
            }
        }

        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CropRatioAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crop, parent, false));
        }

        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final cropModel cropmodelPos = ImageCropActivity.this.croplist.get(position);

            // Only positions 0 to 2 get fixed names. For example, position 3 is labelled from its
            // model's getX and getY joined by a colon.
            if (position == 0) {
                ((CropRatioAdapterViewHolder) holder).txtRatio.setText("Fit Image");
            } else if (position == 1) {
                ((CropRatioAdapterViewHolder) holder).txtRatio.setText("Free");
            } else if (position == 2) {
                ((CropRatioAdapterViewHolder) holder).txtRatio.setText("Square");
            } else {
                ((CropRatioAdapterViewHolder) holder).txtRatio.setText(cropmodelPos.getX() + ":" + cropmodelPos.getY());
            }

            // Position 2 falls to the custom-ratio branch with its all-ones entry, which produces
            // the square frame its label promises.
            holder.itemView.setOnClickListener(view -> {
                if (position == 0) {
                    outerActivity().previewImageView1Crop.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                } else if (position == 1) {
                    outerActivity().previewImageView1Crop.setCropMode(CropImageView.CropMode.FREE);
                } else {
                    outerActivity().previewImageView1Crop.setCustomRatio(cropmodelPos.getX(), cropmodelPos.getY());
                    outerActivity().previewImageView1Crop.setImageBitmap(outerActivity().finalBitmap);
                }

            });
        }

        public int getItemCount() {
            // The list is filled once in setview and never changed, so this count stays fixed for
            // the adapter's lifetime.
            return ImageCropActivity.this.croplist.size();
        }

        private ImageCropActivity outerActivity() {
            return ImageCropActivity.this;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, where this only restores the initial state.
        if (this.ProgressBarsaveData != null && this.imgTextOk != null) {
            this.ProgressBarsaveData.setVisibility(View.GONE);
            this.imgTextOk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference goes with the screen, so a finished screen is not kept alive.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Static, so any Activity can use it. The two window flags are applied on every API level,
     * while the colour itself is only set from API 21.
     */
    public static void changeColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Draw the system bar background and drop the translucent status flag
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    private void method_save_bitmap(Bitmap save_bitmap) {
    }
}
