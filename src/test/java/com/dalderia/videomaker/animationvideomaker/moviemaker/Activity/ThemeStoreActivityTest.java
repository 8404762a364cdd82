/*
 * Tests the theme store as reached from the editor's effect panel. It also holds the static
 * helpers the sticker store test shares: openStore, openEditor, download and clearCache. A test
 * opens the editor on a camera photo and follows the started-for-result intent into the store. It
 * downloads a theme, which lands under files/Theme_Zip/<name>, and feeds the result back so the
 * editor's overlay plays its frames. With the server stopped, the cached listing must then leave
 * out what is on the device. An empty listing, no server without cache, and no network must all
 * show the no-data view.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import run.AppHost;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.setUpDevice();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Nulling lets tearDown skip a second stop.
     */
    private void stopServer() {
        server.stop();
        server = null;
    }

    /**
     * Opens the store and waits until it has shown its list, or its no-data view with no
     * "Please wait..." dialog left.
     */
    static <T extends Activity> T openStore(Class<T> store, Intent intent) throws InterruptedException {
        // intent may be null, in which case the store starts without extras.
        T activity = Robolectric.buildActivity(store, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.storeRecyclerview);
        View noData = activity.findViewById(R.id.nodatafound);
        // Polls up to 10000 ms for either end state; the dialog check keeps waiting while a dialog
        // is still showing, even if the no-data view is already visible.
        assertTrue(AppHost.waitUntil(() -> list.getAdapter() != null || (noData.getVisibility() == View.VISIBLE
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())), 10000));
        return activity;
    }

    static SingleEffectActivity openEditor() {
        // The editor gets this path as its processed image; this helper does not create the file.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleEffectActivity.class)
                .putExtra("processedImagePath", photo.getAbsolutePath());
        return Robolectric.buildActivity(SingleEffectActivity.class, intent).setup().get();
    }

    /** Taps the store row with that title and waits for the store to close with its result. */
    static Intent download(Activity store, String title) throws InterruptedException {
        RecyclerView list = store.findViewById(R.id.storeRecyclerview);
        // Only laid-out children are searched, and every row whose title matches has its download
        // button clicked; if none matches, the wait below fails after its timeout.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvStoreTitle)).getText().toString().equals(title)) {
                row.findViewById(R.id.btnStoreDownload).performClick();
            }
        }
        // Waits up to 10000 ms for the store to finish, then requires RESULT_OK and returns the
        // result intent for the caller to feed to the editor.
        assertTrue(AppHost.waitUntil(store::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        return shadowOf(store).getResultIntent();
    }

    static void clearCache() {
        // Clears all of USER_PREF, so a store can no longer fall back on a cached listing; commit
        // applies the clear before the next open.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The number N of the theme's dN.png the editor's overlay shows; 0 when none. */
    private static int frameShown(SingleEffectActivity editor, File folder) {
        // The overlay must hold a BitmapDrawable; any other drawable fails the cast.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivOverlay)).getDrawable()).getBitmap();
        // Tries d1.png, d2.png and so on while the file exists; sameAs compares size, config and
        // pixels, so the first identical frame's number is returned.
        for (int i = 1; new File(folder, "d" + i + ".png").isFile(); i++) {
            if (shown.sameAs(BitmapFactory.decodeFile(new File(folder, "d" + i + ".png").getPath()))) {
                return i;
            }
        }
        return 0;
    }

    @Test
    public void tappedThemeIsUnpackedAndTheEditorPlaysIt() throws Exception {
        SingleEffectActivity editor = openEditor();
        editor.findViewById(R.id.llMoreEffect).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ThemeStoreActivity.class.getName(), request.intent.getComponent().getClassName());

        ThemeStoreActivity store = openStore(ThemeStoreActivity.class, request.intent);
        // The server lists two themes.
        assertEquals(2, ((RecyclerView) store.findViewById(R.id.storeRecyclerview)).getAdapter().getItemCount());
        Intent result = download(store, "Blue Square");
        File folder = new File(store.getFilesDir(), "Theme_Zip/BlueSquare");
        for (String name : new String[]{"thumb.png", "d1.png", "d7.png"}) {
            assertTrue(name, new File(folder, name).isFile());
        }

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Runs the work the result posted on the main looper before the theme name and overlay are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // themeName carries a leading slash.
        assertTrue(MyApplication.themeName.equalsIgnoreCase("/BlueSquare"));
        // The overlay plays the theme's frames d1, d2... at 20 a second.
        int shown = frameShown(editor, folder);
        assertTrue(shown > 0);
        // At 20 frames a second a frame lasts 50 ms, so advancing 50 ms must move the overlay by
        // exactly one frame, for example from d3 to d4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(shown + 1, frameShown(editor, folder));

        // Within the interval the store lists from its cache (the server is gone), without the
        // theme now on the device.
        stopServer();
        store = openStore(ThemeStoreActivity.class, request.intent);
        RecyclerView list = store.findViewById(R.id.storeRecyclerview);
        // BlueSquare is now on the device, so the cache lists only Red Circle.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Red Circle", ((TextView) list.getChildAt(0).findViewById(R.id.tvStoreTitle)).getText().toString());
    }

    @Test
    public void anEmptyListNoServerOrNoNetworkShowsNoData() throws Exception {
        // The server answers with empty stores here.
        server.emptyStores = true;
        ThemeStoreActivity store = openStore(ThemeStoreActivity.class, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.nodatafound).getVisibility());

        // With no cache and no server the store has nothing to show.
        clearCache();
        stopServer();
        store = openStore(ThemeStoreActivity.class, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.nodatafound).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the store must still end on the no-data view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        store = openStore(ThemeStoreActivity.class, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.nodatafound).getVisibility());
    }
}
