/*
 * Shows a two-column grid of the stickers the server offers that are not yet on the device, with
 * an empty-state view when none remain. The server's response is cached through Utils together
 * with a date. onCreate requests a fresh copy only when that date check passes and the device is
 * online, and otherwise parses the cached copy. A fresh response is stored first and then read
 * back from the cache, so both paths hand setStickerArray the same kind of text. A progress dialog
 * covers the request and is dismissed in every success and failure callback.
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

import com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter.StickerStoreAdapter;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.DownlaodSticker;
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

public class StickerStoreActivity extends AppCompatActivity {
    RecyclerView storeRecyclerview;
    private StickerStoreAdapter adapter;
    Context context;
    private ProgressDialog dialog;
    RelativeLayout nodatafound;
    ImageView btnBack;
    /**
     * Rebuilt by every setStickerArray call and handed to a new adapter. It holds only the
     * stickers whose folder does not exist yet.
     */
    private ArrayList<DownlaodSticker> themeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store);

        nodatafound = findViewById(R.id.nodatafound);
        storeRecyclerview = findViewById(R.id.storeRecyclerview);
        context=this;
        Ads.showGoogleNativeAds(StickerStoreActivity.this,null,true);
        Ads.loadRewardedVideoAd(this,null);
        dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait...");

        // On the request path the grid is made visible before any answer arrives. The callbacks
        // switch to the empty view when the answer is null, has a false flag or fails.
        if (Utils.checkIsCallAPI(Utils.getStickerResDate(StickerStoreActivity.this)) && Ads.isOnline(StickerStoreActivity.this)) {
            nodatafound.setVisibility(View.GONE);
            storeRecyclerview.setVisibility(View.VISIBLE);
            getMoreAppServiceCall();
        }else {
            setStickerArray(Utils.getStickerData(StickerStoreActivity.this));
        }
        btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());
    }

    /**
     * Expects a "data" array whose items carry title, thumbnail, assets and assets_size. A
     * JSONException from bad text or a missing key is caught, leaving the views and any earlier
     * adapter as they were.
     */
    private void setStickerArray(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            themeList = new ArrayList<>();

            JSONArray jsonArray = jsonObject.getJSONArray("data");


            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                DownlaodSticker sticker = new DownlaodSticker
                        (item.getString("title"), item.getString("thumbnail"), item.getString("assets"), item.getInt("assets_size"));

                // The title without spaces is the folder name under getStickerPath. A sticker
                // whose folder already exists is treated as downloaded and hidden.
                File stickerFolder = new File(Glob.getStickerPath(StickerStoreActivity.this) + "/" + item.getString("title").replaceAll(" ", ""));
                sticker.setType("data");
                if (!stickerFolder.isDirectory()) {
                    themeList.add(sticker);
                }

            }

            // Each branch sets both views, so after a completed parse exactly one of the grid and
            // the empty view is visible.
            if (themeList.size() != 0){
                nodatafound.setVisibility(View.GONE);
                storeRecyclerview.setVisibility(View.VISIBLE);

                adapter=new StickerStoreAdapter(StickerStoreActivity.this,themeList);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                // The grid has 2 columns: view type 0 spans both for a full-width row, and type 1
                // takes one. For example, a type-0 item followed by three type-1 items gives one
                // full row, then a row of two and a row of one.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (adapter.getItemViewType(position)) {
                            case 0:
                                return 2;
                            case 1:
                                return 1;
                            default:
                                return -1;
                        }
                    }
                });
                storeRecyclerview.setLayoutManager(gridLayoutManager);
                storeRecyclerview.setAdapter(adapter);
            }else {
                nodatafound.setVisibility(View.VISIBLE);
                storeRecyclerview.setVisibility(View.GONE);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog and posts only the package name to the Get_Sticker endpoint.
     */
    public void getMoreAppServiceCall() {
        if (Ads.isOnline(StickerStoreActivity.this)) {

            dialog.show();
            JSONObject jsonParams = new JSONObject();
            String android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            StringEntity entity = null;
            try {
                jsonParams.put("package_name",getPackageName());
                entity = new StringEntity(jsonParams.toString());
            } catch (JSONException ee) {
                ee.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            GetData getData = new GetData();

            getData.GetClient(context,false).post(context, MyApplication.MAIN_BASE_URL + "Get_Sticker", entity, "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            if (response == null) {
                                dialog.dismiss();
                                nodatafound.setVisibility(View.VISIBLE);
                                storeRecyclerview.setVisibility(View.GONE);
                                return;
                            }

                            Log.e("onResponsemore", response.toString());
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }

                            try {
                                Log.e("sdshjdhjdada", " get more stickers --> " + response);

                                if (response != null){
                                    // getBoolean throws if flag is missing or unreadable. In that
                                    // case the dialog is already dismissed, but the views stay as
                                    // onCreate set them.
                                    if (response.getBoolean("flag")) {
                                        // The date and response are cached before parsing, so
                                        // later visits reuse them until Utils.checkIsCallAPI calls
                                        // for a refresh.
                                        Utils.setStickerResDate(StickerStoreActivity.this);
                                        Utils.setStickerData(StickerStoreActivity.this, response.toString());
                                        setStickerArray(Utils.getStickerData(StickerStoreActivity.this));
                                    } else {
                                        nodatafound.setVisibility(View.VISIBLE);
                                        storeRecyclerview.setVisibility(View.GONE);
                                    }
                                }else {
                                    nodatafound.setVisibility(View.VISIBLE);
                                    storeRecyclerview.setVisibility(View.GONE);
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

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            nodatafound.setVisibility(View.VISIBLE);
                            storeRecyclerview.setVisibility(View.GONE);

                            Log.e("failer", String.valueOf(errorResponse));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            nodatafound.setVisibility(View.VISIBLE);
                            storeRecyclerview.setVisibility(View.GONE);
                            Log.e("failer2", responseString);
                        }
                    });
        }

    }
}
