/*
 * Home screen with three routes: a multi-image slideshow through GalleryActivity with the Shine
 * theme, one photo picked through EasyImage and sent to ImageCropActivity, and one video picked
 * through a chooser and passed with its duration to CreateVideoActivity. On creation it unpacks
 * the bundled theme1.zip if its folder is not there yet. On every resume it empties the
 * .Tempvideos folder and resets the selection, music and filter state held in MyApplication, so
 * each route starts with nothing selected. The route taken is left in the public static
 * is_singleimage flag. Static helpers scale a bitmap to a fixed size and save it as PNG in an
 * app-private directory, and ProcessSelectedPhotoTask runs both off the UI thread before opening
 * SingleEffectActivity.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileZipOperation;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.PathUtil;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.TaskDto;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.themes.THEMES;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

import pl.aprilapps.easyphotopicker.EasyImage;

public class SelectOptionActivity extends AppCompatActivity {
    /**
     * Static reference to the most recently created instance, set in onCreate and used as the
     * context for the click listeners and the permission request.
     */
    public static Activity activity;
    private static final String LOG_TAG =  SelectOptionActivity.class.getCanonicalName();
    public static String CROPPED_IMAGE_NAME = "CropImage.jpg";
    protected ProgressDialog progressDialog;
    /**
     * Set by ProcessSelectedPhotoTask on a background thread and read in onPostExecute; a null
     * value there means no image was saved.
     */
    private String photoPath;
    private Bitmap userSelectedBitmap;
    /**
     * False only after the multiple-image route; the single-photo and video routes both set it
     * back to true.
     */
    public static boolean is_singleimage = true;


    RelativeLayout multipleRL, videoRL,singleRL;
  LinearLayout nativeAdll;
  ImageView ivBack;

    /**
     * Compresses the bitmap as PNG at quality 100 into imageName inside the private directory
     * named theme_name, then returns that file's path. Any failure is logged and rethrown to the
     * caller, and the finally block closes the stream if compress or the first close threw before
     * it.
     */
    public static String writeImageToInternalStorage(Context context, Bitmap image, String theme_name, String imageName)
            throws Throwable {
        Log.i(LOG_TAG, "Start to save image to internal storage (mode private)...");
        File file = getOutputFileFromDirectory(context, theme_name, imageName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writing the bitmap to the output stream
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }catch (IOException e) {
            Log.e(LOG_TAG, "Error while closing file output stream!", e);
            throw e;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while saving image to internal storage!", e);
            throw e;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error while closing file output stream!", e);
                throw e;
            }
        }
        return file.getPath();
    }

    /**
     * Context.getDir creates the private directory if it is missing; the file itself is not
     * created here, because FileOutputStream creates or truncates it when opened.
     */
    private static File getOutputFileFromDirectory(Context context, String dirName,
                                                   String fileName) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir(dirName, Context.MODE_PRIVATE);
        return new File(directory, fileName);
    }

    /**
     * Stretches the source to exactly width by height, scaling each axis on its own, so the aspect
     * ratio is not kept. Example: a 960x640 source scaled to 480x480 gives scaleX 0.5 and scaleY
     * 0.75. With the pivot at the origin and the draw at 0,0, the scaled image covers the target
     * bitmap exactly. FILTER_BITMAP_FLAG smooths the resampled pixels.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int width, int height) {
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
        float originalWidth = originalBitmap.getWidth();
        float originalHeight = originalBitmap.getHeight();

        // originalWidth and originalHeight are floats, so this is float division; with ints, a
        // downscale such as 480/960 would truncate to 0.
        float scaleX = width / originalWidth;
        float scaleY = height / originalHeight;
        float pivotX = 0;
        float pivotY = 0;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(originalBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }



    // Store the new file here
    private File newImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_option);
        // Created once per activity and shown and dismissed by ProcessSelectedPhotoTask.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        nativeAdll=findViewById(R.id.nativeAdll);

        activity = this;
        ivBack = (ImageView) findViewById(R.id.ivBack);
        // Runs on the main thread, so the first launch waits for the extraction before the rest of
        // the screen is wired.
        loadStaticZip();

        ((TextView) findViewById(R.id.tv_title)).setText("Select Photo Edit");
        Ads.showGoogleNativeAds(activity, nativeAdll, true);
        MyApplication.getInstance().setMusicData(null);
        singleRL = (RelativeLayout) findViewById(R.id.singleRL);
        multipleRL = (RelativeLayout) findViewById(R.id.multipleRL);
        // The Shine theme is stored both as the enum and by its name through setCurrentTheme, and
        // isBreak and the music choice are reset before GalleryActivity opens.
        multipleRL.setOnClickListener(v -> {

            MyApplication.getInstance().selectedTheme = THEMES.Shine;
            MyApplication.getInstance().setCurrentTheme(MyApplication.getInstance().selectedTheme.toString());
            Ads.animationPopUp(multipleRL);
            is_singleimage = false;
            MyApplication.isBreak = false;
            MyApplication.getInstance().setMusicData(null);
            startActivity(new Intent(activity, GalleryActivity.class));

        });


        // The picked image arrives later in onActivityResult through EasyImage's callbacks.
        singleRL.setOnClickListener(v -> {
            Ads.animationPopUp(singleRL);
            is_singleimage = true;
            openGallar();

        });
        videoRL = (RelativeLayout) findViewById(R.id.videoRL);
        // Below Marshmallow, permissions are granted at install, so the chooser opens at once.
        // From Marshmallow on, if storage write permission is missing, this tap only requests it
        // with code 1, and the chooser opens on a later tap once the permission is granted.
        videoRL.setOnClickListener(v -> {
          Ads.animationPopUp(videoRL);
            is_singleimage = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("video/*");
                // Request code 444 is what onActivityResult matches to treat the result as a
                // video.
                startActivityForResult(Intent.createChooser(pickIntent, "Select Video"), 444);
            } else {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setType("video/*");
                    startActivityForResult(Intent.createChooser(pickIntent, "Select Video"), 444);
                }
            }


        });



        ivBack.setOnClickListener(v -> SelectOptionActivity.this.finish());
    }

    /**
     * Looks up the DATA column for the URI and returns its value from the first row, or null when
     * the resolver returns no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the folder is missing it is created; otherwise each direct child is deleted.
        // Exceptions are printed and ignored. File.delete does not remove a subfolder that still
        // has content.
        String path = FileUtils.APP_DIRECTORY + File.separator + ".Tempvideos";
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            } else {
                try {
                    if (folder.isDirectory()) {
                        String[] children = folder.list();
                        if (children != null) {
                            for (int i = 0; i < children.length; i++) {
                                new File(folder, children[i]).delete();
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        // Runs on every return to this screen, so a selection made on a route is discarded once
        // the user comes back here.
        MyApplication.getInstance().setMusicData(null);
       Utils.clearAllSelection1();
        MyApplication.sourceImages.clear();
        MyApplication.sourceImagesWithEditedImgs.clear();
        MyApplication.selectedFilter = "";
        MyApplication.getInstance().getSelectedImages().clear();
        MyApplication.getInstance().getSelectedImagesCopy().clear();
        MyApplication.getInstance().setSelectedImages(new ArrayList());
    }

    private void openGallar() {
        // Invoke the image gallery using an implicit intent.
        EasyImage.openGallery(this, 0);
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so cancelled pickers do nothing. Results with request code 69
        // are skipped, 444 is the video chooser, and any other code goes to EasyImage.
        if (resultCode == RESULT_OK) {
            // Pass the chooser result to EasyImage to transform into a File
            if (requestCode != 69) {
                if (requestCode == 444) {
                    long duration = 0;
                    if (data.getData() != null) {
                        // Reads the duration straight from the content URI, before any file path
                        // is resolved.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(SelectOptionActivity.this, data.getData());
                        String time =
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration metadata is in milliseconds, so CreateVideoActivity
                        // receives milliseconds. A clip without it keeps 0.
                        if (time != null)
                            duration = Long.parseLong(time);
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // PathUtil turns the content URI into a file path; when it returns null no
                        // screen opens, and a URISyntaxException is only printed.
                        String videoPath = PathUtil.getPath(SelectOptionActivity.this, data.getData());
                        if (videoPath != null) {
                            Intent videoIntent = new Intent(SelectOptionActivity.this, CreateVideoActivity.class);
                            videoIntent.putExtra("path", videoPath);
                            videoIntent.putExtra("duration", duration);
                            startActivity(videoIntent);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }else
                    EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                        // Opens the crop screen for this single image at position 0, with
                        // isFromSingle set so that screen can tell it came from the single-photo
                        // route.
                        newImageFile = imageFile;
                        Intent cropIntent = new Intent(SelectOptionActivity.this, ImageCropActivity.class);
                        cropIntent.putExtra("selectedPos", 0);
                        cropIntent.putExtra("isFromSingle", true);
                        cropIntent.putExtra("path", newImageFile.getAbsolutePath());
                        startActivity(cropIntent);

                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // Cancel handling, you might wanna remove taken photo if it was canceled
                        if (source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(SelectOptionActivity.this);
                            if (photoFile != null) photoFile.delete();
                        }
                    }
                });
            }
        }
    }

    /**
     * Decodes the file at full size; it returns null when the file does not exist or when
     * BitmapFactory cannot decode it.
     */
    private Bitmap getBitmapFromPath(String  path) {

        File imgFile = new  File(path);

        if(imgFile.exists()){
            return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        }

        return null;
    }


    /**
     * The only check is whether the theme1 folder exists, so the zip is unpacked only when that
     * folder is absent. An IOException is printed and the screen carries on.
     */
    private void loadStaticZip() {
        File dir = new File(Glob.getZipPath(this) + "/" + "theme1");
        if (!dir.exists()) {
            try {
                InputStream inputStream = getAssets().open("theme1.zip");
                FileZipOperation.unzip(inputStream, Glob.getZipPath(this) + "/" + "theme1");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the dialog, scales userSelectedBitmap to 480x480 and saves it to tempPic.jpg in the
     * private "temp" directory in the background, then opens SingleEffectActivity with the saved
     * path. userSelectedBitmap must be set before execute.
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
                // scale the selected photo to 480x480 and save it
                photoPath = writeImageToInternalStorage(SelectOptionActivity.this, scaleBitmap(userSelectedBitmap,
                        480, 480), "temp", "tempPic.jpg");

            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Publishes 100 percent, but onProgressUpdate is empty, so nothing visible changes;
            // the error branch runs only if publishProgress itself throws.
            try {
                int percentageDone = 100;
                publishProgress(percentageDone);
            } catch (Exception e) {
                taskDto.setError(e);
                publishProgress(1);
            }
            return taskDto;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(TaskDto result) {
            progressDialog.dismiss();

            // Both checks must pass: a saved path and no error recorded in the TaskDto.
            if (photoPath != null && !result.hasError()) {

                Intent imageEffectIntent = new Intent(SelectOptionActivity.this,
                        SingleEffectActivity.class);
                imageEffectIntent.putExtra("processedImagePath", photoPath);
                startActivity(imageEffectIntent);
                // pass the processed image path and start new activity

            } else {

                Toast.makeText(SelectOptionActivity.this, "ERROR: Cannot manipulate the selected photo!",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }
}
