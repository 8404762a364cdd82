package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.os.Environment;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.GalleryActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The app's storage folders and small file helpers.
 *
 * Layout on external storage:
 * - APP_DIRECTORY = &lt;storage&gt;/&lt;MyApplication.outputfolderName&gt;: work files of the app.
 * - TEMP_DIRECTORY = APP_DIRECTORY/.temp: ffmpeg lists, the per-theme frame folders
 *   (getImageDirectory(theme[, index])) and the ".crop" folder of edited images.
 * - TEMP_DIRECTORY_AUDIO = APP_DIRECTORY/.temp_audio, TEMP_DIRECTORY_TITLES = APP_DIRECTORY/.temp_titles.
 * - APP_OTTPUTDIRECTORY = APP_DIRECTORY: finished videos (SplashActivity.renameOldFolder moves an
 *   older output folder's videos there). Its path has no spaces, since FFmpeg commands split on them.
 */
public class FileUtils {

    public static final File mSdCard = Environment.getExternalStorageDirectory();
    public static final File APP_DIRECTORY = new File(mSdCard, MyApplication.outputfolderName);
    public static final File APP_OTTPUTDIRECTORY = APP_DIRECTORY;
    public static final File TEMP_DIRECTORY = new File(APP_DIRECTORY, ".temp");
    public static final File TEMP_DIRECTORY_AUDIO = new File(APP_DIRECTORY, ".temp_audio");
    public static final File TEMP_DIRECTORY_TITLES = new File(APP_DIRECTORY, ".temp_titles");

    /** Kept by deleteTempDir: edited images in it stay in use while a project is open. */
    private static final String CROP_FOLDER = ".crop";

    static {
        APP_DIRECTORY.mkdirs();
        TEMP_DIRECTORY.mkdirs();
        TEMP_DIRECTORY_AUDIO.mkdirs();
        TEMP_DIRECTORY_TITLES.mkdirs();
    }

    /**
     * The folder TEMP_DIRECTORY/name, created when missing.
     */
    public static File getImageDirectory(String name) {
        File dir = new File(TEMP_DIRECTORY, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The frame folder of one image of a theme, created when missing. The index is zero-padded
     * (IMG_000, IMG_001, ...) so that sorting the folders by name gives image order.
     */
    public static File getImageDirectory(String theme, int imageIndex) {
        File dir = new File(getImageDirectory(theme), String.format(Locale.US, "IMG_%03d", imageIndex));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Removes all frame folders of the given theme.
     */
    public static boolean deleteThemeDir(String theme) {
        return deleteFile(new File(TEMP_DIRECTORY, theme));
    }

    /**
     * Empties TEMP_DIRECTORY (rendered frames and ffmpeg lists), keeping the ".crop" folder.
     * Runs on the calling thread, so the next render can start right after it.
     */
    public static void deleteTempDir() {
        File[] children = TEMP_DIRECTORY.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.getName().equals(CROP_FOLDER)) {
                deleteFile(child);
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies src to dst, replacing dst (GalleryActivity's copy).
     */
    public static void copy(File src, File dst) throws IOException {
        GalleryActivity.copy(src, dst);
    }
}
