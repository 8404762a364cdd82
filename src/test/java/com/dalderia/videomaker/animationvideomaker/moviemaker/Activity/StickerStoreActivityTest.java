/*
 * Checks the sticker store on its own and as reached from the editor's sticker panel, against a
 * local server started for each test. Opening, waiting and downloading use the static helpers of
 * ThemeStoreActivityTest, so both stores are driven the same way. A downloaded pack is unpacked
 * under files/Sticker/<name> and handed back to the editor as a result. It is then left out of the
 * cached listing shown once the server is gone. An empty listing, no server with no cache, and no
 * network must each end in the no-data view.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.StickerCategoryModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import run.AppHost;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.setUpDevice();
    }

    @After
    public void tearDown() {
        // server is null when a test has already called stopServer, so it is not stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    private void stopServer() {
        server.stop();
        // Nulling marks the server as stopped for tearDown.
        server = null;
    }

    @Test
    public void tappedPackLandsInItsFolderAndTheEditorSelectsIt() throws Exception {
        SingleEffectActivity editor = ThemeStoreActivityTest.openEditor();
        editor.findViewById(R.id.ll_ibAddStrickers).performClick();
        editor.findViewById(R.id.stickerMore).performClick();
        // The request intent is kept because it is needed both to deliver the result back and to
        // reopen the store with the same extras.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickerStoreActivity.class.getName(), request.intent.getComponent().getClassName());

        StickerStoreActivity store = ThemeStoreActivityTest.openStore(StickerStoreActivity.class, request.intent);
        // The server lists two packs.
        assertEquals(2, ((RecyclerView) store.findViewById(R.id.storeRecyclerview)).getAdapter().getItemCount());
        Intent result = ThemeStoreActivityTest.download(store, "Fruit Pack");
        File folder = new File(store.getFilesDir(), "Sticker/FruitPack");
        for (String name : new String[]{"thumb.png", "sticker1.png", "sticker3.png"}) {
            assertTrue(name, new File(folder, name).isFile());
        }

        // The editor's category strip selects the new pack and its grid offers its 3 stickers.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        for (StickerCategoryModel category : editor.stickerCategoryArrayList) {
            // Each category must be selected exactly when its path is the new pack's thumb; the
            // path doubles as the failure message.
            assertEquals(category.getPath(), category.getPath().endsWith("/Sticker/FruitPack/thumb.png"), category.isSelected());
        }
        // The sticker grid then offers the three stickers unpacked into FruitPack.
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.rvselect_strickers)).getAdapter().getItemCount());

        // Within the interval the store lists from its cache (the server is gone), without the
        // pack now on the device.
        stopServer();
        store = ThemeStoreActivityTest.openStore(StickerStoreActivity.class, request.intent);
        RecyclerView list = store.findViewById(R.id.storeRecyclerview);
        // Only one of the two packs remains because FruitPack is now on the device.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sign Pack", ((TextView) list.getChildAt(0).findViewById(R.id.tvStoreTitle)).getText().toString());
    }

    @Test
    public void anEmptyListNoServerOrNoNetworkShowsNoData() throws Exception {
        // emptyStores makes the server answer with an empty list.
        server.emptyStores = true;
        StickerStoreActivity store = ThemeStoreActivityTest.openStore(StickerStoreActivity.class, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.nodatafound).getVisibility());

        // Clearing USER_PREF removes the cached listing, so with the server stopped the store has
        // nothing to fall back on.
        ThemeStoreActivityTest.clearCache();
        stopServer();
        store = ThemeStoreActivityTest.openStore(StickerStoreActivity.class, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.nodatafound).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for a device without connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        store = ThemeStoreActivityTest.openStore(StickerStoreActivity.class, null);
        assertEquals(View.VISIBLE, store.findViewById(R.id.nodatafound).getVisibility());
    }
}
