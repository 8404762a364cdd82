/*
 * Shows a two-column grid of themes parsed from a JSON response, either fetched from the Get_Theme
 * endpoint or read from a cached copy. onCreate calls the server only when Utils.checkIsCallAPI
 * accepts the saved response date and the device is online; otherwise it parses the cached string.
 * A fetch that returns flag true saves the response and its date through Utils, then parses that
 * saved copy through setEffetcArray, the only place that fills the grid. Themes whose folder
 * already exists under Glob.getZipPath are left out, and an empty list or a failed request shows
 * the no-data view.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.ThemeAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.DownlaodTheme;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.services.GetData;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeStoreActivity extends AppCompatActivity {

    /**
     * Progress dialog shown while the network request is running.
     */
    private ProgressDialog dialog;

    RecyclerView storeRecyclerview;
    RelativeLayout nodatafound;
    private ThemeAdapter adapter;

    private ImageView btnBack;
    /**
     * Rebuilt from scratch on each setEffetcArray call when the response flag is true.
     */
    private ArrayList<DownlaodTheme> themeList;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        nodatafound = findViewById(R.id.nodatafound);
        context = this;
        Ads.loadRewardedVideoAd(ThemeStoreActivity.this, null);
        storeRecyclerview = findViewById(R.id.storeRecyclerview);

        Ads.showGoogleNativeAds(this, null,true);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        // Both conditions must hold to call the server; otherwise the cached response is parsed,
        // even when offline.
        if (Utils.checkIsCallAPI(Utils.getEffectResDate(ThemeStoreActivity.this)) && Ads.isOnline(ThemeStoreActivity.this)) {
            getMoreAppServiceCall();
        } else {
            setEffetcArray(Utils.getEffectResponse(ThemeStoreActivity.this));
        }

        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> finish());

    }

    /**
     * Expects an object with a boolean "flag" and a "data" array whose items have title,
     * thumbnail, assets and assets_size. With flag false nothing changes. A JSONException, raised
     * by text that is not JSON or by an item missing a key, is logged, and the grid is not set up
     * in that call.
     */
    private void setEffetcArray(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.getBoolean("flag")) {
                themeList = new ArrayList<>();

                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i <= array.length() - 1; i++) {
                    JSONObject item = array.getJSONObject(i);
                    DownlaodTheme theme = new DownlaodTheme(item.getString("title"), item.getString("thumbnail"), item.getString("assets"), item.getInt("assets_size"));
                    theme.setType("data");
                    // The folder name is the title with its spaces removed; for example, "Love
                    // Story" becomes "LoveStory". A theme whose folder already exists as a
                    // directory is not listed.
                    File themeFolder = new File(Glob.getZipPath(this) + "/" + item.getString("title").replaceAll(" ", ""));

                    if (!themeFolder.isDirectory()) {
                        themeList.add(theme);
                    }
                }
                if (themeList.size() != 0) {
                    nodatafound.setVisibility(View.GONE);
                    storeRecyclerview.setVisibility(View.VISIBLE);
                    adapter = new ThemeAdapter(ThemeStoreActivity.this, themeList);
                    GridLayoutManager manager = new GridLayoutManager(context, 2);
                    // In the two-column grid, view type 0 fills the whole row and view type 1
                    // takes one column.
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            switch (adapter.getItemViewType(position)) {
                                case 0:
                                    return 2;
                                case 1:
                                    return 1;
                            }
                            return -1;
                        }
                    });
                    storeRecyclerview.setLayoutManager(manager);
                    storeRecyclerview.setAdapter(adapter);
                } else {
                    nodatafound.setVisibility(View.VISIBLE);
                    storeRecyclerview.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"package_name": <this app's package>} as JSON to MAIN_BASE_URL + "Get_Theme" and
     * shows the progress dialog while waiting; it does nothing when offline. If building the
     * entity throws, entity stays null and the post still goes out.
     */
    public void getMoreAppServiceCall() {
        if (Ads.isOnline(this)) {
            dialog.show();
            JSONObject jsonParamObject = new JSONObject();
            StringEntity entity = null;
            Settings.Secure.getString(getContentResolver(), "android_id");

            try {
                jsonParamObject.put("package_name", getPackageName());
                entity = new StringEntity(jsonParamObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            GetData service = new GetData();
            service.GetClient(context, false)
              .post(context, MyApplication.MAIN_BASE_URL + "Get_Theme", entity, "application/json",
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                        // A null body counts as no data: the dialog is dismissed and the empty
                        // view is shown.
                        if (response == null) {
                            dialog.dismiss();
                            nodatafound.setVisibility(View.VISIBLE);
                            storeRecyclerview.setVisibility(View.GONE);
                            return;
                        }

                        Log.e("onResponsemore", response.toString());
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        try {
                            Log.e("sadshajkdhas", " more effect " + response);
                            if (response != null) {
                                if (response.getBoolean("flag")) {

                                    // Saves the date first, then the body, and re-reads the saved
                                    // copy, so fresh and cached data share one parsing path.
                                    Utils.setEffectResDate(ThemeStoreActivity.this);
                                    Utils.setEffectResponse(ThemeStoreActivity.this, response.toString());

                                    setEffetcArray(Utils.getEffectResponse(ThemeStoreActivity.this));

                                } else {
                                    // With flag false, nothing is saved, so the cache and its date
                                    // keep their earlier values.
                                    nodatafound.setVisibility(View.VISIBLE);
                                    storeRecyclerview.setVisibility(View.GONE);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    // Handles a failure that has a JSON error body; the no-data view is shown.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        nodatafound.setVisibility(View.VISIBLE);
                        storeRecyclerview.setVisibility(View.GONE);

                        Log.e("failer", String.valueOf(errorResponse));
                    }

                    // Handles a failure that has a plain-text body, with the same visible result
                    // as the JSON failure above.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        nodatafound.setVisibility(View.VISIBLE);
                        storeRecyclerview.setVisibility(View.GONE);

                        Log.e("failer2", String.valueOf(responseString));
                    }
                });
        }
    }
}
