/*
 * Screen shown while a video is being built. onCreate marks video creation as started in
 * MyApplication and starts the ads. It then picks an overlay: the one MulityimageActivity
 * prepared, or a blank one at the square video size. The overlay is written as bitmap_temp.png in
 * the app directory, and only then is ImageCreatorService started. Static references to the
 * instance and to its status text let other code update the text and close the screen through
 * closeActivity, and Back is ignored.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.WaveView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.service.ImageCreatorService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressActivity extends AppCompatActivity {
    public static TextView iv_textprocess;

    public static Activity activity;
    LinearLayout nativeAdll;
    Bitmap overlayBitmap;
    /**
     * Finishes the last created instance, and does nothing if no instance has been created yet.
     */
    public static void closeActivity() {
        Activity activity2 = activity;
        if (activity2 != null) {
            activity2.finish();
        }
    }



    private WaveView waveView;

    boolean b_Video_remove = false;

    boolean b_show_click = false;
    boolean b_loadvideoo = false;
    Dialog progressDialog = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        this.activity = this;

        MyApplication.isStartVideoCreateService = true;
        nativeAdll=findViewById(R.id.nativeAdll);

        Ads.showGoogleNativeAds(this, nativeAdll, true);

        Ads.showFullScreenAd(this, false);


        // With no overlay bitmap prepared, an empty (transparent) layer of the video size is used.
        if (MulityimageActivity.final_last_bitmapoverlay!=null){
            overlayBitmap = MulityimageActivity.final_last_bitmapoverlay;
        } else {
            overlayBitmap = Bitmap.createBitmap(MyApplication.sqare_V_width, MyApplication.sqare_V_hight, Bitmap.Config.ARGB_8888);
        }

        iv_textprocess = (TextView) findViewById(R.id.iv_textprocess);

        // With this flag true, method_bitmap_save writes the overlay unchanged, so addWaterMark is
        // not reached from onCreate.
        this.b_Video_remove = true;
        method_bitmap_save();
    }

    private void method_bitmap_save() {
        if (b_Video_remove){
            method_save_bitmap(overlayBitmap);
        }else {
            method_save_bitmap(addWaterMark(overlayBitmap));
        }

        // The bitmap write above runs synchronously, so the service starts only after it returns.
        // A failed write is only logged, and the service is started anyway.
        startService(new Intent(this, ImageCreatorService.class));
    }

    /**
     * Draws src unscaled at the origin of a canvas the size of the video, then draws the watermark
     * scaled to 90x19 near the top-right corner with a 15 px margin. For example, a width of 720
     * gives x = 720 - (90 + 15) = 615, with y fixed at 15.
     */
    public Bitmap addWaterMark(Bitmap src) {
        int width = MyApplication.sqare_V_width;
        int height = MyApplication.sqare_V_hight;


        // load watermark image
        Bitmap watermark_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
        watermark_bitmap=Bitmap.createScaledBitmap(watermark_bitmap,90,19,false);
        int x = width - (watermark_bitmap.getWidth() + 15);
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, new Matrix(), new Paint());
        canvas.drawBitmap(watermark_bitmap, x, 15, new Paint());
        return result;
    }

    /**
     * Replaces any earlier file of the same name. The try-with-resources closes the stream even if
     * compress throws, and any error is only logged.
     */
    private void method_save_bitmap(Bitmap save_bitmap) {
        File save_file = new File(FileUtils.APP_DIRECTORY, "bitmap_temp.png");
        try {
            if (save_file.exists()) {
                save_file.delete();
            }
            try (OutputStream fOutStream = new FileOutputStream(save_file)) {
                save_bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty without calling super, so Back does not leave this screen while processing runs.
     */
    public void onBackPressed() {
    }

}
