/*
 * Renders a slideshow video from the user's selected images in two stages on a background worker.
 * The first stage draws an animated transition from each image to the next and saves every frame
 * as a JPEG, while recording the playback order in the application's videoImages list. The second
 * stage waits for rendering to finish, uses FFmpeg to cut or loop the chosen music track to the
 * slideshow's length, and then encodes the frames with a theme overlay, a top bitmap and that
 * audio into an MP4. Both stages communicate through static flags on MyApplication (isBreak,
 * isBreak_servicess, isStartVideoCreateService) and on this class (isImageComplate), and report
 * progress by posting text to ProgressActivity on the UI thread.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.service;

import static com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication.isBreak;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication.isBreak_servicess;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication.isStartVideoCreateService;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication.sqare_V_hight;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication.sqare_V_width;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils.APP_DIRECTORY;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils.TEMP_DIRECTORY;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.ProgressActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.SelectOptionActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.VideoViewActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.ScalingUtilities;
import com.dalderia.videomaker.animationvideomaker.moviemaker.mask.FinalMaskBitmap;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Runs each start request on the IntentService worker thread; the FFmpeg steps then continue on
 * threads of their own, so the later stages can still be running after onHandleIntent has
 * returned.
 */
public class ImageCreatorService extends IntentService {

    /**
     * Regular expression for a "time=HH:MM:SS.ss" token as printed in FFmpeg progress output.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    public static final String EXTRA_SELECTED_THEME = "selected_theme";
    /**
     * Set true when rendering ends, whether it finished or was broken off; joinAudio spins until
     * it becomes true, so every exit path from rendering has to set it.
     */
    public static boolean isImageComplate;
    public static Context context;
    /**
     * Holds the most recently started instance, assigned in onStart; getServiceObject returns null
     * until a start request has arrived.
     */
    private static ImageCreatorService self;
    /**
     * Slideshow length in seconds, computed in createVideo as seconds per image times the image
     * count; it is used as the audio cut length, the -t limit and the progress divisor.
     */
    float toatalSecond;
    int totalImages;
    /**
     * Per-image frame directories found at export time, kept in a field so the success handler can
     * delete them after their frames have been moved out.
     */
    File[] main_file;
    MyApplication application;
    ArrayList<ImageData> arrayList;
    File outputVideo;
    private String selectedTheme;
    private Notification.Builder mBuilder;
    private File audioFile;
    private File audioIp;
    int last = 0;

    public ImageCreatorService() {
        this(ImageCreatorService.class.getName());
    }

    public ImageCreatorService(String name) {
        super(name);
    }

    public static ImageCreatorService getServiceObject() {
        return self;
    }


    public void onCreate() {
        super.onCreate();
        application = MyApplication.getInstance();

    }



    @Deprecated
    public void onStart(Intent intent, int startId) {
        // Records this instance before the superclass queues the intent, so the static accessor is
        // already valid while onHandleIntent runs.
        self = this;
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    protected void onHandleIntent(Intent intent) {

        mBuilder = new Notification.Builder(this);
        mBuilder.setContentTitle("Preparing Video")
                .setContentText("Making in progress")
                .setSmallIcon(R.drawable.logo)
        ;

        // The theme that was active when the request was made; isSameTheme compares it against the
        // application's current theme to notice a theme change during rendering.
        selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
        this.arrayList = application.getSelectedImages();
        application.initArray();

        // clearDiskCache has to be called off the main thread, which holds here because
        // onHandleIntent runs on the worker thread.
        Glide.get(this).clearDiskCache();

        // When a video has already been requested, the frames from an earlier run are reused and
        // rendering is skipped entirely.
        if (isStartVideoCreateService) {
            createVideo();
            return;
        }
        isImageComplate = false;
        createImages(sqare_V_width, sqare_V_hight);

    }

    /**
     * For each image, renders the transition from that image to the next image. The last image
     * transitions back to the first, and a single image transitions to itself. Each transition
     * writes its frames into the directory of its first image.
     */
    private void createImages(int width, int height) {


        // The progress text divides by this count, so it is read once before the loop starts.
        totalImages = arrayList.size();
        Bitmap fromBitmap = null;
        int imageIndex = 0;
        int nextIndex = 0;

        while (imageIndex < arrayList.size()) {

            // isBreak is checked before any bitmap is decoded, so an abort costs no decoding work
            // for the next image.
            if (isBreak)
                break;

            File imageDirectory = FileUtils.getImageDirectory(application.selectedTheme.toString(), imageIndex);


            if (imageIndex == 0) {
                Log.e("imagepath","fjhf"+this.arrayList.get(imageIndex).imagePath);

                // Only the first image is loaded here; for every later image the previous
                // iteration's toBitmap is reused as fromBitmap, so each image is decoded only
                // once.
                Bitmap source = ScalingUtilities.checkBitmap(this.arrayList.get(imageIndex).imagePath);

                Log.e("imagepath_v",width+"jf"+height);
                Log.e("imagepath_bit",source.getWidth()+"jf"+source.getHeight());
                Bitmap cropped = ScalingUtilities.scaleCenterCrop(source, width, height);

                if(cropped!=null){
                    Log.e("imagepath_temp",cropped.getWidth()+"jf"+cropped.getHeight());
                }
                // The framed result, not the cropped one, becomes the working bitmap; both inputs
                // are recycled right away because only the output is used after this point.
                Bitmap framed = ScalingUtilities.ConvetrSameSize(source, cropped, width, height, 1.0f, 0.0f);

                cropped.recycle();
                source.recycle();
                System.gc();

                fromBitmap=framed;
            } else if (fromBitmap == null || fromBitmap.isRecycled()) {

                Bitmap source = ScalingUtilities.checkBitmap(this.arrayList.get(imageIndex).imagePath);
                Bitmap cropped = ScalingUtilities.scaleCenterCrop(source, width, height);
                Bitmap framed = ScalingUtilities.ConvetrSameSize(source, cropped, width, height, 1.0f, 0.0f);
                cropped.recycle();
                source.recycle();
                fromBitmap=framed;
            }
            // isBreak_servicess is checked between each expensive decode step so a stop request
            // ends the service quickly.
            if (isBreak_servicess) {
                stopSelf();
                break;
            }

            Log.e("isBreak_servicess  333",isBreak_servicess+"");
            // next image, wrapping around to the first one after the last
            if (nextIndex == arrayList.size() - 1) {
                nextIndex = 0;
            }else{
                nextIndex++;
            }

            Bitmap nextSource = ScalingUtilities.checkBitmap(this.arrayList.get(nextIndex).imagePath);

            if (isBreak_servicess) {
                stopSelf();
                break;
            }

            Bitmap scaledBitmap = ScalingUtilities.scaleCenterCrop(nextSource, width, height);
            Bitmap toBitmap = ScalingUtilities.ConvetrSameSize(nextSource, scaledBitmap, width, height, 1.0f, 0.0f);
            scaledBitmap.recycle();
            nextSource.recycle();
            System.gc();

            if (isBreak_servicess) {
                stopSelf();
                break;
            }
            // Effects cycle through the theme's list by image position; with 3 effects, image 4
            // uses effect 4 % 3 = 1.
            FinalMaskBitmap.EFFECT effect = this.application.selectedTheme.getTheme().get(imageIndex % this.application.selectedTheme.getTheme().size());
            effect.initBitmaps(fromBitmap, toBitmap);

            float frameIndex = 0.0f;
            // frameIndex is a float but is cast to int for the mask and the file name, so each
            // pass writes one frame numbered 0 to ANIMATED_FRAME - 1.
            while (frameIndex < FinalMaskBitmap.ANIMATED_FRAME ) {
                if (!isSameTheme() || isBreak) {
                    Log.e("ImageCreatorService2", this.selectedTheme + " break");
                    break;
                }
                Bitmap frameBitmap;

                // For themes whose name contains "SPD", the mask is used as a cut-out instead of
                // as a finished frame: DST_OUT erases fromBitmap wherever the mask is opaque, and
                // the result is drawn over toBitmap so the next image shows through the holes.
                if(application.getCurrentTheme().contains("SPD")){

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    Bitmap punched = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas temp_canvas = new Canvas(punched);
                    temp_canvas.drawBitmap(fromBitmap, 0, 0, null);
                    temp_canvas.drawBitmap(effect.getMask(fromBitmap, toBitmap, (int) frameIndex), 0, 0, paint);

                    Bitmap final_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas final_temp_canvas = new Canvas(final_bitmap);
                    final_temp_canvas.drawBitmap(toBitmap, 0, 0, null);

                    final_temp_canvas.drawBitmap(punched, 0, 0, new Paint());

                    frameBitmap = final_bitmap;


                } else {
                    frameBitmap = effect.getMask(fromBitmap, toBitmap, (int) frameIndex);
                }

                // continue skips writing this frame; because frameIndex is not advanced, the loop
                // head then meets the same theme mismatch and leaves the loop.
                if (!isSameTheme()) {
                    continue;
                }
                // Two-digit padding makes name order match frame order, which startExport relies
                // on when it sorts by name, but only while frame numbers stay below 100.
                File file = new File(imageDirectory, String.format("img%02d.jpg", (int) frameIndex));
                try {
                    // Any earlier frame with the same number is deleted first, so a re-render
                    // replaces stale output instead of mixing with it.
                    if (file.exists()) {
                        file.delete();
                    }
                    OutputStream fileOutputStream = new FileOutputStream(file);
                    frameBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // Becomes true when an edit session picked a position to restart from (min_pos is
                // not Integer.MAX_VALUE), which triggers the rebuild of videoImages below.
                boolean restartFromEdit = false;

                // wait while the user is editing the selection
                while (application.isEditModeEnable) {

                    Log.e("ImageCreatorService2", "application.isEditModeEnable :" );

                    // Integer.MAX_VALUE in min_pos means no restart position has been set.
                    if(application.min_pos!=Integer.MAX_VALUE){
                        restartFromEdit = true;
                        imageIndex=application.min_pos;
                    }


                    // A break during edit mode sets isImageComplate before returning so that a
                    // waiting joinAudio is released.
                    if (isBreak) {
                        Log.e("ImageCreatorService2", "application.isEditModeEnable Break:" );
                        isImageComplate = true;
                        stopSelf();
                        return;
                    }
                }

                // new_int is imageIndex - imageIndex, always 0, so min_val_new is 0 and nothing is copied
                // back. videoImages is left empty and is refilled from the restarted image.
                // min_pos is reset so the restart happens once.
                if(restartFromEdit){

                    ArrayList<String> all_old_pics = new ArrayList<>();
                    all_old_pics.addAll(application.videoImages);

                    application.videoImages.clear();

                    int new_int  = Math.max(0,(imageIndex-imageIndex));

                    int min_val_new = Math.min(all_old_pics.size(),new_int * 30 );

                    for(int k =0;k<min_val_new ;k++ ){
                        application.videoImages.add(all_old_pics.get(k));
                    }

                    application.min_pos = Integer.MAX_VALUE;


                }

                if (!isSameTheme() || isBreak) {
                    Log.i("ImageCreatorService2", this.selectedTheme + " :");
                    break;
                } else {

                    // Each frame path goes into the playback list once here, so a transition
                    // contributes ANIMATED_FRAME + 8 entries when the hold below completes.
                    application.videoImages.add(file.getAbsolutePath());

                    // hold the last frame of each transition a little longer
                    if (frameIndex == FinalMaskBitmap.ANIMATED_FRAME - 1.0f) {
                        for (int j = 0; j < 8; j++) {
                            if (!isSameTheme() || isBreak) {
                                break;
                            }
                            application.videoImages.add(file.getAbsolutePath());
                        }
                    }
                }
                frameIndex += 1.0f;
            }
            // A copy is needed because the anonymous Runnable can capture only effectively final
            // locals.
            final int finalImageIndex = imageIndex;
            SelectOptionActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (ProgressActivity.iv_textprocess != null) {
                            try {
                                // Progress is posted after image finalImageIndex has finished;
                                // with 5 images, index 2 shows (2 * 100) / 5 = 40%, and the last
                                // image shows 80%.
                                ProgressActivity.iv_textprocess.setText("Image Processing (" + ((finalImageIndex * 100) / totalImages)+ "%)...");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            imageIndex++;
            // The next image's prepared bitmap becomes the start of the following transition,
            // which avoids decoding it a second time.
            fromBitmap = toBitmap;
        }
        isImageComplate = true;
        // The video may have been requested while frames were still rendering; in that case the
        // export starts here instead of the service stopping.
        if (isStartVideoCreateService) {
            createVideo();
            return;
        }
        stopSelf();
    }

    private boolean isSameTheme() {
        return this.selectedTheme.equals(this.application.getCurrentTheme());
    }

    public void createVideo() {

        // For example, 3 seconds per image and 5 images give 15.0 seconds.
        this.toatalSecond = this.application.getSecond() * this.application.getSelectedImages().size();
        joinAudio();
    }

    public void joinAudio() {
        try {

            ProgressActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ProgressActivity.iv_textprocess != null) {
                        ProgressActivity.iv_textprocess.setText("Creating Your Video (0%)...");
                    }
                }
            });


            // Busy-waits until rendering reports completion; this matters when createVideo is
            // called from another thread while onHandleIntent is still drawing frames.
            while (!isImageComplate){
            }
            if (!TEMP_DIRECTORY.exists()) {
                TEMP_DIRECTORY.mkdirs();

            }
            audioIp = new File(TEMP_DIRECTORY , "audio.txt");
            this.audioFile = new File(APP_DIRECTORY, "audio.mp3");

           // Old outputs are deleted so that neither the previous audio.mp3 nor earlier audio log
           // lines carry over into this run.
           this.audioFile.delete();
           audioIp.delete();

            Log.e("in_joinAudio", toatalSecond + "_in_joinAudio");
            final ArrayList<String> command = new ArrayList<>();

            Log.e("sadskjdksjd"," === "+application.getMusicData().getTrack_data() );
            String pathStr = Uri.fromFile(new File(application.getMusicData().getTrack_data())).getPath();


            MediaMetadataRetriever retrieve = new MediaMetadataRetriever();

            // A duration of zero or less means it is not known yet; it is read once from the
            // file's metadata in milliseconds and then cached on the music data.
            if (application.getMusicData().track_duration <= 0 ) {
                retrieve.setDataSource(pathStr);
                application.getMusicData().track_duration = Long.parseLong(retrieve.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retrieve.release();
            }


            command.add("-i");
            command.add(application.getMusicData().track_data);

            // toatalSecond is in seconds and track_duration in milliseconds, hence the factor of
            // 1000; a 20000 ms track for a 30 s slideshow is shorter, so looping is added.
            if(toatalSecond * 1000 > application.getMusicData().track_duration){

                // Tracing the example, 30 / 20000 truncates to 0, and adding 2 gives a loop count
                // of 2.
                int loopCount = (int) (toatalSecond / (int) application.getMusicData().track_duration);

                loopCount += 2;

                command.add("-loop");
                command.add(String.valueOf(loopCount));
            }
            command.add("-preset");
            command.add("ultrafast");
            command.add("-ac");
            command.add("2");
            command.add("-t");
            // -t cuts the audio to exactly the slideshow length no matter how long the looped
            // input is.
            command.add(String.valueOf(toatalSecond));
            command.add("-y");
            command.add(audioFile.getAbsolutePath());
            // On success, export continues on this thread. On failure or cancel,
            // isStartVideoCreateService is cleared, so the next request renders again instead of
            // skipping straight to video; a failure also closes the progress screen.
            new Thread(new Runnable() {
                public void run() {

                    FFmpeg.execute(command.toArray(new String[0]));

                    int rc = Config.getLastReturnCode();
                    if (rc == RETURN_CODE_SUCCESS) {
                        startExport();

                    } else if (rc == RETURN_CODE_CANCEL) {
                        isStartVideoCreateService=false;
                        stopSelf();
                        Log.i(Config.TAG, "Command execution cancelled by user.");
                    } else {
                        isStartVideoCreateService=false;
                        ProgressActivity.closeActivity();
                        stopSelf();
                        Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }
            }).start();

        } catch (Throwable th) {
            // Rethrows whatever was caught without wrapping it, so checked exceptions propagate
            // unchanged even though joinAudio declares none.
            throw sneakyThrow(th);
        }
    }

    private void startExport() {

        Log.e("createVideo","video create start");
        // Writes the playback list, including the held last frames, into temp/video.txt; the log
        // is only ever appended to and is not cleared here.
        for (int i = 0; i < application.videoImages.size(); i++) {
            appendVideoLog(String.format("file '%s'", application.videoImages.get(i)));
        }


        final File framesDir = new File(APP_DIRECTORY, "new_temp");

        if(!framesDir.exists()){
            framesDir.mkdirs();
            framesDir.mkdir();
        }


        // The theme directory holds one subdirectory per image, and these are sorted by name to
        // put the images in order.
        main_file = FileUtils.getImageDirectory(application.selectedTheme.toString()).listFiles();
        Arrays.sort(main_file, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        // move all frames into one folder, numbered in playback order
        int frameNumber = 1;
        for (File imageDir : main_file) {
            File[] frames = imageDir.listFiles();
            Arrays.sort(frames, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });


            for(File frame: frames){
                Log.e("==>>",""+frame.getAbsolutePath());

                // Frames are moved rather than copied, which empties each per-image directory; the
                // success handler's delete of those directories depends on this, because
                // File.delete fails on a directory that is not empty.
                frame.renameTo(new File(framesDir,"img"+frameNumber+".jpg"));
                frameNumber++;

            }

        }

        int total_files = framesDir.listFiles().length;
        // fps is the number of distinct frames divided by the slideshow length; 300 frames over 3
        // s × 5 images gives 20.0 fps, and "##.##" formats 23.333 as "23.33".
        float fps = (float) ((double) total_files/(application.getSecond()*application.getSelectedImages().size()));

        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        String fps_text = decimalFormat.format(fps);

        File lastVideos = new File(APP_DIRECTORY, ".lastvideos");
        if (!lastVideos.exists()) {
            lastVideos.mkdirs();
        }



        File outputDir = new File(FileUtils.APP_OTTPUTDIRECTORY.getAbsolutePath());

        if(!outputDir.exists()){
            outputDir.mkdir();
            outputDir.mkdirs();
        }


        outputVideo = new File(outputDir, getVideoName());


        Log.e("createVideo: "," === >>> "+outputVideo);
        // Read as the third FFmpeg input and deleted after a successful export.
        final File new_fle_top_bitmap = new File(APP_DIRECTORY,"bitmap_temp.png");

        File tempDir = new File(APP_DIRECTORY , ".temp");
        if(!tempDir.exists()){
            tempDir.mkdirs();
        }

        // cn1.txt is the concat demuxer list, rebuilt from scratch for every export.
        File concatListFile = new File(tempDir, "cn1.txt");

        if(concatListFile.exists()){
            concatListFile.delete();
        }

        try {
            FileWriter fileWriter = new FileWriter(concatListFile);
            File[] frameFiles = framesDir.listFiles();
            Arrays.sort(frameFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Sorting numerically stops "img10.jpg" from landing before "img2.jpg", as it
                    // would in a plain string sort.
                    return extractNumber(o1.getName()) - extractNumber(o2.getName());
                }

                private int extractNumber(String name) {
                    int i = 0;
                    try {
                            // Skips the three-letter "img" prefix and drops the extension;
                            // "img12.jpg" yields "12".
                            String number = name.substring(3, name.lastIndexOf('.'));
                            i = Integer.parseInt(number);
                    } catch (Exception e) {
                        i = 0; // if filename does not match the format
                        // then default to 0
                    }
                    return i;
                }
            });


            for(File frame: frameFiles){
                fileWriter.append("file '"+frame.getAbsolutePath() +"\n");
            }

            fileWriter.flush();
            fileWriter.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        final StringBuilder framesInput = new StringBuilder();
        framesInput.append("-y ");
        // -r placed before -i sets the input rate of the concat stream, so each listed image lasts
        // 1/fps seconds; -safe 0 lets the list contain absolute paths.
        framesInput.append("-r ");
        framesInput.append(fps_text);
        framesInput.append(" -f ");
        framesInput.append("concat ");

        framesInput.append("-safe ");
        framesInput.append("0 ");
        framesInput.append("-i ");
        framesInput.append(concatListFile.getAbsolutePath());
        final StringBuilder themeOverlayInput = new StringBuilder();

        // -loop 1 turns the still theme overlay into an endless video stream at the same frame
        // rate; input 0 is the frames, input 1 is this overlay and input 2 is the top bitmap.
        themeOverlayInput.append(" -loop 1");
        themeOverlayInput.append(" -r ");
        themeOverlayInput.append(fps_text);


        themeOverlayInput.append(" -i ");
        themeOverlayInput.append(Glob.zipPath);




        final StringBuilder topBitmapInput = new StringBuilder();
        topBitmapInput.append(" -loop 1");
        topBitmapInput.append(" -i ");
        topBitmapInput.append(new_fle_top_bitmap.getAbsolutePath());

        final StringBuilder stringBuilder5 = new StringBuilder();
        // amovie reads audio.mp3 inside the filter graph with loop=0, meaning it repeats without
        // end, and asetpts renumbers its timestamps from the sample count; the overlay is scaled
        // to the square output size and laid over the frames, and the top bitmap is then laid over
        // that, both at 0,0.
        stringBuilder5.append(" -filter_complex amovie=" + audioFile.getAbsolutePath() + ":loop=0,asetpts=N/SR/TB[a];[1:v]scale=" + (MyApplication.sqare_V_width+":" + MyApplication.sqare_V_hight)+"[ovr];[0:v][ovr]overlay=0:0[ovr2];[ovr2][2:v]overlay=0:0");


        stringBuilder5.append(" -strict ");
        stringBuilder5.append("experimental ");
        stringBuilder5.append("-map 0:v -map [a]");
        stringBuilder5.append(" -c:v copy -c:a aac");
        // Because audio and overlays repeat without end, -t is what ends the output at the
        // slideshow length.
        stringBuilder5.append(" -t ");
        stringBuilder5.append(toatalSecond);
        stringBuilder5.append(" -c:v ");


        stringBuilder5.append("libx264 ");
        stringBuilder5.append("-preset ");
        stringBuilder5.append("ultrafast ");
        stringBuilder5.append("-pix_fmt ");
        stringBuilder5.append("yuv420p ");

        stringBuilder5.append(outputVideo);

        new Thread(new Runnable() {
            public void run() {

                // The callback is registered before execute so it receives statistics for this
                // run; with 15 s, a time of 6000 ms maps to 6000 * 100 / 15000 = 40%, and readings
                // above 100 are dropped.
                Config.enableStatisticsCallback((Statistics statistics) -> {
                    int total_ms = (int) (toatalSecond * 1000.0f);
                    final int progress = statistics.getTime() * 100 / total_ms;
                    if (progress <= 100) {
                        ProgressActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ProgressActivity.iv_textprocess != null) {
                                    ProgressActivity.iv_textprocess.setText("Creating Your Video (" + progress + "%)...");
                                }
                            }
                        });
                    }
                });

                // The single string is split into arguments at spaces, which is why each builder
                // piece begins or ends with a space.
                FFmpeg.execute(framesInput.toString()+ themeOverlayInput.toString()+topBitmapInput.toString()+ stringBuilder5.toString());

                int rc = Config.getLastReturnCode();


                if (rc == RETURN_CODE_SUCCESS) {

                    // Cleared so that the next request renders fresh frames instead of exporting
                    // again.
                    isStartVideoCreateService = false;

                    File lastVideosDir = new File(APP_DIRECTORY, ".lastvideos");
                    if (lastVideosDir.exists()) {
                        File[] files = lastVideosDir.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();
                        }
                    }

                    if (framesDir.exists()) {
                        File[] files = framesDir.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();
                        }
                    }

                    try {
                        for (int i = 0; i < main_file.length; i++) {
                            main_file[i].delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // SelectedImage under the external storage root holds the copies of the chosen
                    // images; it is emptied once the video exists.
                    File selectedImageDir = new File(FileUtils.mSdCard, "SelectedImage");
                    if (selectedImageDir.exists()) {
                        File[] files = selectedImageDir.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                files[i].delete();
                            }
                        }
                    }

                    MyApplication.sourceImages.clear();
                    application.videoImages.clear();

                    if (ProgressActivity.activity != null) {
                        ProgressActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The interstitial is shown only when the device is online and an
                                // ad has loaded; the viewer then opens once the ad closes, and
                                // otherwise it opens right away.
                                if (Ads.isOnline(getApplicationContext()) && MyApplication.googleInterstitialAd != null
                                        && MyApplication.googleInterstitialAd.isLoaded()) {
                                    MyApplication.googleInterstitialAd.show();
                                    MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            Ads.showFullScreenAd(ImageCreatorService.this.getApplicationContext(), false);
                                            gotostartactvity();
                                        }
                                    });
                                } else {
                                    gotostartactvity();
                                }
                            }
                        });
                    } else {
                        gotostartactvity();
                    }

                    // Runs right after the UI task is posted, so the progress screen may close
                    // before the ad or the viewer appears.
                    ProgressActivity.closeActivity();

                    if (new_fle_top_bitmap.exists()) {
                        new_fle_top_bitmap.delete();
                    }

                    try {
                        // The media scanner broadcast makes gallery apps pick up the new MP4.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(outputVideo)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    application.clearAllSelection();
                    stopSelf();
                    Log.e("onFinish: ", "onFinish");

                } else if (rc == RETURN_CODE_CANCEL) {
                    // A cancel leaves the progress screen open, unlike the failure branch below,
                    // which closes it.
                    isStartVideoCreateService = false;
                    stopSelf();
                    Log.i(Config.TAG, "Command execution cancelled by user.");
                } else {
                    isStartVideoCreateService = false;
                    ProgressActivity.closeActivity();
                    stopSelf();
                    Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            }
        }).start();

    }


    private void gotostartactvity() {


        Intent intent = new Intent(ImageCreatorService.this.getApplicationContext(), VideoViewActivity.class);
        intent.putExtra("filepath", outputVideo.getAbsolutePath());
        intent.putExtra("backpressed", false);
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private String getVideoName() {
        // The English locale keeps month abbreviations fixed regardless of device language; names
        // resolve only to the second, so two exports in the same second get the same name.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        Date now = new Date();
        return "BirthdaySildeshow" + "_" + formater.format(now) + ".mp4";
    }

    public void appendVideoLog(String text) {
        if (!TEMP_DIRECTORY.exists()) {
            TEMP_DIRECTORY.mkdirs();
        }
        File logFile = new File(TEMP_DIRECTORY, "video.txt");
        Log.d("FFMPEG", "File append " + text);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Opening the writer in append mode adds one line per call, and the file is never
            // truncated here.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void appendAudioLog(String text) {
        if (!TEMP_DIRECTORY.exists()) {
            TEMP_DIRECTORY.mkdirs();
        }
        // Writes to the same audio.txt that joinAudio deletes at its start, so entries from before
        // that point are lost.
        File logFile = new File(TEMP_DIRECTORY, "audio.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the throw,
        // while the unchecked cast has no effect at runtime; the RuntimeException return type lets
        // callers write throw sneakyThrow(t).
        throw (T) throwable;
    }
}
