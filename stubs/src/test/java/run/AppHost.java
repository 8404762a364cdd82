// Shared pieces for runs and job tests on Robolectric: the server stand-in, what the device gives
// (storage permissions, a few pictures, the media library) and screen captures.
package run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import server.AppServer;
import server.MediaProvider;

public class AppHost {

    /** Where screen captures go, relative to the project root. */
    public static final File SCREENS_DIR = new File("target/screens");

    /** Starts the server stand-in and points MyApplication.MAIN_BASE_URL at it. */
    public static AppServer startServer() throws IOException {
        AppServer server = new AppServer();
        server.start();
        MyApplication.MAIN_BASE_URL = server.baseUrl();
        return server;
    }

    /**
     * Grants the storage permissions, puts a few JPEG pictures on the external storage
     * (DCIM/Camera and Pictures/Holiday) and registers the media library over the whole external
     * storage. Returns the external storage folder.
     */
    public static File setUpDevice() throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        makePictures(new File(storage, "DCIM/Camera"), "IMG_", 4, 0);
        makePictures(new File(storage, "Pictures/Holiday"), "holiday_", 2, 4);
        MediaProvider.setFolder(storage);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        return storage;
    }

    /**
     * Writes count 640x480 JPEGs named prefix1.jpg, prefix2.jpg... into dir, each a different
     * colour with a white circle. Their times differ by a minute, so DATE_ADDED orders them.
     */
    public static void makePictures(File dir, String prefix, int count, int colourOffset) throws IOException {
        int[] colours = {Color.rgb(220, 60, 60), Color.rgb(60, 150, 220), Color.rgb(70, 180, 90),
                Color.rgb(240, 170, 40), Color.rgb(150, 80, 200), Color.rgb(40, 170, 170)};
        dir.mkdirs();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(colours[(i + colourOffset) % colours.length]);
            canvas.drawCircle(160 + i * 100, 240, 90, paint);
            File file = new File(dir, prefix + (i + 1) + ".jpg");
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            file.setLastModified(1700000000000L + (i + colourOffset) * 60000L);
        }
    }

    /**
     * Lets work on other threads (HTTP answers, loaders) arrive: for about millis of real time,
     * sleeps a little and runs what was posted to the main looper.
     */
    public static void waitForBackground(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Like waitForBackground, but stops as soon as condition holds; returns whether it held
     * within maxMillis of real time.
     */
    public static boolean waitUntil(java.util.function.BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }

    /** Builds and sets up the activity that from started last; null when it started none. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /** Draws the activity's window at the display size into target/screens/<name>.png and prints the path. */
    public static File screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS_DIR.mkdirs();
        File file = new File(SCREENS_DIR, name + ".png");
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println(file.getAbsolutePath());
        return file;
    }
}
