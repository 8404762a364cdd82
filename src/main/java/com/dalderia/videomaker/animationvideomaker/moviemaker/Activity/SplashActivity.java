/*
 * Runs the launch screen: it clears leftover storage, fills application-wide lists that other
 * screens read, and opens HomeActivity after a fixed delay. The more-apps list and the four title
 * frame lists live in static fields of MyApplication. Both server calls are asynchronous, so their
 * results reach those lists after onCreate returns, possibly after the screen has switched. The
 * more-apps response is cached through Utils together with a date. The cached copy is parsed
 * whenever the date check or the connection rules out a fresh request.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalderia.videomaker.animationvideomaker.moviemaker.AppsModel;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileZipOperation;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Preferences;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.services.GetData;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    Context context;
    MyApplication application;
    Context ctx;
    Preferences preferences;
    /**
     * Static, so it outlives this screen. callAPI sets it to false when the response's flag reads
     * "false" in any case, and to true for any other flag value. It keeps its last value until the
     * next successful response.
     */
    public static Boolean is_flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splsh_activity);
        context = SplashActivity.this;
        application = MyApplication.getInstance();
        // Each launch starts with an empty shared image list, dropping any entries left in the
        // static field from earlier use in the same process.
        MyApplication.sourceImages = new ArrayList<>();

        Ads.showFullScreenAd(SplashActivity.this, false);
        Ads.showGoogleNativeAds(SplashActivity.this,null,true);
        ctx = this;
        preferences=new Preferences(ctx);
        Ads.loadNativeAdGoogle(getApplicationContext(), 5);

        // renameOldFolder works on shared external storage and deleteSpacefolder on the app's
        // private files directory. Both finish before any request is made or any frame list is
        // built.
        renameOldFolder();
        deleteSpacefolder();

        // A fresh request is made only when Utils.checkIsCallAPI accepts the stored response date
        // and the device is online; otherwise the cached response is parsed. If the request is
        // made but fails, or its flag is "false", the list is not filled from the cache during
        // this launch.
        if (Utils.checkIsCallAPI(Utils.getMoreAppResDate(SplashActivity.this)) && Ads.isOnline(SplashActivity.this)){
            callAPI();
        }else {
            setMoreAppList(Utils.getMoreAppResponse(SplashActivity.this));
        }

        loadTitleFrames();
        // The server's start titles are appended after the local ones loadTitleFrames listed.
        loadStartFrames();

        // The handler runs on the main thread, so after 3000 ms HomeActivity is started and this
        // screen is finished whether or not the requests above have answered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    SplashActivity.this.finish();

            }
        }, 3000);

        // Clears the files directly inside the .crop image directory right away, well before the
        // delayed switch to HomeActivity.
        File mFile = new File(FileUtils.getImageDirectory(".crop").getAbsolutePath());
        deleteImages(mFile);

    }

    /**
     * Deletes only the direct children of dir. A child that is itself a non-empty directory stays,
     * because File.delete fails on it. A null dir or a null listing does nothing.
     */
    void deleteImages(File dir) {
        if (dir != null) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    file.delete();
                }
            }
        }
    }
    /**
     * Requests start-title frames each time the device is online, without the date check used for
     * the more-apps list, sending only the package name. On a true flag the response and its date
     * are stored through Utils, then read back from that store for setStartFrameList, so the lists
     * are filled from the same text that was cached.
     */
    public void loadStartFrames() {
        if (Ads.isOnline(SplashActivity.this)) {

            JSONObject jsonParams = new JSONObject();
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            StringEntity entity = null;
            try {
                jsonParams.put("package_name", getPackageName());
                entity = new StringEntity(jsonParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            GetData getData = new GetData();
            getData.GetClient(context, false).post(context, MyApplication.MAIN_BASE_URL + MyApplication.FRAME_START, entity, "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (response == null) {
                                return;
                            }
                            try {
                                // getBoolean throws JSONException when flag is absent or cannot be
                                // read as a boolean. The exception is caught below and leaves the
                                // lists unchanged.
                                if (response.getBoolean("flag")) {
                                    Log.e("dfashdjksahdj"," --- "+response);
                                    Utils.setTitleResDate(SplashActivity.this);
                                    Utils.setTitleResponse(SplashActivity.this, response.toString());
                                    setStartFrameList(Utils.getTitleResponse(SplashActivity.this));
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
                            Log.e("failer", String.valueOf(errorResponse));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("failer2", responseString);
                        }
                    });
        }
    }
    /**
     * Requests the more-apps list, sending the package name, the device's ANDROID_ID and an empty
     * gcm_id. onCreate checks the date and connection before calling, and the method repeats the
     * online check itself.
     */
    public void callAPI(){
        if (Ads.isOnline(SplashActivity.this)){
            JSONObject jsonParams = new JSONObject();
            String android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            StringEntity entity = null;
            try {
                jsonParams.put("package_name",getPackageName());
                jsonParams.put("android_id",android_id);
                jsonParams.put("gcm_id","");
                entity = new StringEntity(jsonParams.toString());
            } catch (JSONException ee) {
                ee.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            GetData getData = new GetData();
            getData.GetClient(context,false).post(context, MyApplication.MAIN_BASE_URL + "Get_More_App", entity, "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            if (response == null) {
                                return;
                            }

                            try {

                                // Both keys must be present, or getString throws and nothing is
                                // stored. The flag is read as text, so a boolean true arrives as
                                // "true".
                                String flag = response.getString("flag");
                                String msg = response.getString("message");
                                preferences.setapi_truee(flag);
                                // The raw flag text is already in preferences at this point. A
                                // "false" flag keeps the earlier cached response and date
                                // untouched. Any other value, for example "true", stores the new
                                // response and its date, then rebuilds the list from that stored
                                // copy.
                                if (flag.equalsIgnoreCase("false")){
                                    is_flag=false;
                                }else{
                                    is_flag=true;
                                    Utils.setMoreAppResDate(SplashActivity.this);
                                    Utils.setMoreAppResponse(SplashActivity.this,response.toString());
                                    setMoreAppList(Utils.getMoreAppResponse(SplashActivity.this));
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
                            Log.e("failer", String.valueOf(errorResponse));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Log.e("failer2", responseString);
                        }
                    });
        }

    }

    /**
     * This runs only when the old nested folder exists. It is first lifted to the storage root, so
     * clearing its former parent below cannot delete it. If the lift fails, for example because a
     * folder of that name is already there, both folders are left as they are.
     */
    private void renameOldFolder() {
        try {
            File oldFolder = new File(Environment.getExternalStorageDirectory() + "/AnimationEffectVideoMakerwithMusic/Photo Effect Animation Video Maker with Music");
            File folderRename = new File(Environment.getExternalStorageDirectory() + "/Photo Effect Animation Video Maker with Music");
            boolean success;
            if (oldFolder.exists()) {
                success = oldFolder.renameTo(folderRename);
                Log.e("sucessrename,", "" + success + "..");
                if (!success) {
                    return;
                }

                // After a successful lift, the managed folder is created if it is missing.
                // Otherwise its top-level files are deleted, and each subfolder has its files
                // deleted before the subfolder itself, since File.delete does not remove a
                // directory that still has contents.
                File managedFolder = new File(Environment.getExternalStorageDirectory() + "/AnimationEffectVideoMakerwithMusic");
                File[] list;
                if (!managedFolder.exists()) {
                    managedFolder.mkdirs();
                } else {
                    if (managedFolder.exists()) {
                        list = managedFolder.listFiles();
                        if (list != null) {
                            for (int i = 0; i < list.length; i++) {
                                File file = list[i];
                                if (file.isDirectory()) {

                                    if (file != null) {
                                        File[] listFiles = file.listFiles();
                                        for (int j = 0; j < listFiles.length; j++) {
                                            listFiles[j].delete();
                                        }
                                    }
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } else {
                                    file.delete();
                                }
                            }
                        }
                    }
                }

                // If the lifted folder is still there, it is renamed onto the managed folder's
                // path, which was created or cleared above.
                if (folderRename.exists()) {

                    if (!managedFolder.exists()) {
                        managedFolder.mkdirs();
                    }
                    folderRename.renameTo(managedFolder);
                }
            }

        } catch (Exception e) {
            // Any exception is printed and ends the move where it stood; onCreate carries on.
            e.printStackTrace();
        }
    }

    /**
     * Removes entries whose names contain a space from three folders under the app's private files
     * directory. Theme and sticker entries are emptied one level first so their own delete can
     * succeed, while music entries are deleted directly. A missing folder yields a null listing
     * and is skipped. Example: a Sticker entry named "Love Pack" is emptied and removed, while
     * "LovePack" stays.
     */
    private void deleteSpacefolder () {
        File themefolderfiles = new File(getFilesDir() + "/Theme_Zip");
        File stickerfolderfiles = new File(getFilesDir() + "/Sticker");
        File musicfolderfiles = new File(getFilesDir() + "/OnlineMusic");

        File[] list = themefolderfiles.listFiles();
        if (list != null) {

            for (int i = 0; i < list.length; i++) {
                if (list[i].getName().contains(" ")) {
                    File[] listFiles = list[i].listFiles();
                    if (listFiles != null) {
                        for (int j = 0; j < listFiles.length; j++) {
                            listFiles[j].delete();
                        }
                    }
                    list[i].delete();
                }
            }
        }

        File[] list2 = stickerfolderfiles.listFiles();
        if (list2 != null) {
            for (int i = 0; i < list2.length; i++) {
                if (list2[i].getName().contains(" ")) {
                    File[] listFiles = list2[i].listFiles();
                    if (listFiles != null) {
                        for (int j = 0; j < listFiles.length; j++) {
                            listFiles[j].delete();
                        }
                    }
                    list2[i].delete();
                }
            }
        }

        File[] listMusicFile = musicfolderfiles.listFiles();
        if (listMusicFile != null) {
            for (int k = 0; k < listMusicFile.length; k++) {
                if (listMusicFile[k].getName().contains(" ")) {
                    listMusicFile[k].delete();
                }
            }
        }

    }
    /**
     * Copies the "update" object's id, status, url, version_code and message into preferences, and
     * turns each "data" item into an AppsModel. Each key is read with a get method, so a missing
     * key throws and the exception is caught. If "update" is incomplete, only the fields read
     * before the missing one are saved and the list is not touched. If a data item is incomplete,
     * the list keeps the items parsed before it.
     */
    private void setMoreAppList(String popularResponse) {
        try {
            JSONObject jsonObject = new JSONObject(popularResponse);
            JSONObject jsonObjectUpdate = jsonObject.getJSONObject("update");
            preferences.setPRE_id(jsonObjectUpdate.getString("id"));
            preferences.setPRE_status(jsonObjectUpdate.getString("status"));
            preferences.setPRE_url(jsonObjectUpdate.getString("url"));
            preferences.setPRE_version_code(jsonObjectUpdate.getString("version_code"));
            preferences.setPRE_message1(jsonObjectUpdate.getString("message"));
            JSONArray popularArray = jsonObject.getJSONArray("data");
            // The list is replaced rather than appended to, so each parse that gets this far
            // starts from empty.
            MyApplication.arrayList = new ArrayList<>();
            for (int i = 0; i < popularArray.length(); i++) {
                JSONObject popularObject = popularArray.getJSONObject(i);
                AppsModel item_list = new AppsModel(popularObject.getString("name"),
                        popularObject.getString("url"),
                        popularObject.getString("logo"),
                        popularObject.getString("description"),
                        popularObject.getString("rating"));
                MyApplication.arrayList.add(item_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the server's start frames to the lists loadTitleFrames built, without clearing or
     * re-sorting them. Each value is prefixed with MAIN_BASE_URL, so these entries are URLs while
     * the local ones are file paths. Each value is read just before it is added, so an item
     * missing small_thumb still has its big entry added before the loop stops.
     */
    private void setStartFrameList(String popularResponse) {
        try {
            JSONObject jsonObject = new JSONObject(popularResponse);
            JSONArray popularArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < popularArray.length(); i++) {
                JSONObject popularObject = popularArray.getJSONObject(i);
                MyApplication.startFrameBigThumbArr.add(MyApplication.MAIN_BASE_URL + popularObject.getString("big_thumb"));
                MyApplication.startFrameSmallThumbArr.add(MyApplication.MAIN_BASE_URL + popularObject.getString("small_thumb"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the four shared frame lists from the local titles directory. The lists are cleared
     * first, so a repeated call does not duplicate entries. If the directory is missing,
     * titles.zip from the assets is extracted into it; later launches reuse the extracted files.
     */
    public void loadTitleFrames() {
        MyApplication.startFrameBigThumbArr.clear();
        MyApplication.startFrameSmallThumbArr.clear();
        MyApplication.endFrameBigThumbArr.clear();
        MyApplication.endFrameSmallThumbArr.clear();
        File dir = new File(Glob.getTitleImagesPath(this) + "/titles");
        Log.e("sadsahdkjsahd", " --- " + dir.exists());
        if (!dir.exists()) {
            try {
                FileZipOperation.unzip(getAssets().open("titles.zip"), Glob.getTitleImagesPath(this) + "/titles");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File[] list = dir.listFiles();
        // A failed extraction leaves no titles directory, so there are no local frames to list.
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.length; i++) {
            Log.e("filename_2", list[i].getAbsolutePath());
            // None of the four prefixes begins another, so a file lands in at most one list. Files
            // matching none of them are ignored.
            if (list[i].getName().startsWith("img_start_frame_big")) {
                MyApplication.startFrameBigThumbArr.add(list[i].getAbsolutePath());
            }
            if (list[i].getName().startsWith("img_start_frame_small")) {
                MyApplication.startFrameSmallThumbArr.add(list[i].getAbsolutePath());
            }
            if (list[i].getName().startsWith("img_end_frame_big")) {
                MyApplication.endFrameBigThumbArr.add(list[i].getAbsolutePath());
            }
            if (list[i].getName().startsWith("img_end_frame_small")) {
                MyApplication.endFrameSmallThumbArr.add(list[i].getAbsolutePath());
            }
        }
        Collections.sort(MyApplication.startFrameBigThumbArr, new compare());
        Collections.sort(MyApplication.startFrameSmallThumbArr, new compare());
        Collections.sort(MyApplication.endFrameBigThumbArr, new compare());
        Collections.sort(MyApplication.endFrameSmallThumbArr, new compare());
    }

    /**
     * Orders paths by the single character just before the last dot. Example:
     * ".../img_end_frame_big3.png" gives 3 and sorts before ".../img_end_frame_big5.png", which
     * gives 5, while ".../img_end_frame_big12.png" gives 2. A path with no dot, or a non-digit in
     * that place, gives 0.
     */
    public class compare implements Comparator<String> {
        @Override
        public int compare(String left, String right) {
            // Both keys lie between 0 and 9, so the difference cannot overflow.
            return extractNumber(left) - extractNumber(right);
        }

        private int extractNumber(String name) {
            int key = 0;
            try {
                int dot = name.lastIndexOf('.');
                String number = name.substring(dot - 1, dot);
                key = Integer.parseInt(number);
            } catch (Exception e) {
                key = 0; // if filename does not match the format
                // then default to 0
            }
            return key;
        }
    }
}
