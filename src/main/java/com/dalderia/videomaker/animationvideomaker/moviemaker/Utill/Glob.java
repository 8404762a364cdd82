/*
 * Holds app-wide mutable flags and builds the folders the app reads from and writes to. Each path
 * getter names a folder, creates it with mkdir if it does not exist, and returns its absolute path
 * ending in a separator, so callers can append a file name directly. mkdir creates only the last
 * folder level, and its result is not checked.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Glob {
    public static boolean isOverlay = false;
    public static boolean blue_main_roundpinkisOverlay = false;
    public static boolean showUpdate = true;
    public static String zipPath;


    public static String getZipPath(Activity activity) {
        File filepath = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "Theme_Zip");
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        return filepath.getAbsolutePath() + File.separator;
    }

    public static String getNotificationPath(Context activity) {
        File filepath = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "Notification");
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        return filepath.getAbsolutePath() + File.separator;
    }

    public static String getOnlineMusicPath(Context activity) {
        File filepath = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "OnlineMusic");
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        return filepath.getAbsolutePath() + File.separator;
    }

    public static String getStickerPath(Activity activity) {
        File filepath = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "Sticker");
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        return filepath.getAbsolutePath() + File.separator;
    }

    public static String getTitleImagesPath(Activity activity) {
        File filepath = new File(activity.getFilesDir().getAbsolutePath() + File.separator + "Titleframes");
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        return filepath.getAbsolutePath() + File.separator;
    }


    public static String getExternalOutputFileName(Activity activty) {
        // Uses a 12-hour hour with an AM/PM marker in the default locale, so a time of 15:05:09
        // renders as 030509 followed by the locale's PM text. Two calls within the same second
        // produce the same file name.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault());
        Date date = Calendar.getInstance().getTime();
        String timestamp = dateFormat.format(date);
        return (getExternalDirectoryPath(activty) + "PhotoEffectAnimation" + timestamp + ".mp4");
    }


    public static String getExternalDirectoryPath(Activity activity) {
        // The folder comes from FileUtils.APP_OTTPUTDIRECTORY rather than from the activity passed
        // in.
        File filepath = new File(FileUtils.APP_OTTPUTDIRECTORY.getAbsolutePath());
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        return filepath.getAbsolutePath() + File.separator;
    }

    public static String getDownloadDirectoryPath(Activity activity) {

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        // The folder name is the download_directory string resource, placed under the external
        // storage root.
        String outPath = extStorageDirectory + File.separator + activity.getResources().getString(R.string.download_directory);

        File filepath = new File(outPath);
        if (!filepath.exists()) {
            filepath.mkdir();
        }

        outPath = filepath.getAbsolutePath() + File.separator;
        Log.e("SAdsadjsahdj", " --- " + outPath);
        return outPath;
    }
}
