/*
 * Shows a list of downloadable songs fetched from a server, mixed with native ad rows, and lets
 * the user play a song already on disk or download it after watching a rewarded video.
 * onCreateView either calls the API through getSongs or reuses a cached response, depending on a
 * stored date checked by Utils.checkIsCallAPI. Both paths end in setMusicArray, which parses the
 * JSON into songs, inserts ad placeholders and attaches a GridAdapter. In the adapter, a click on
 * a song that exists on disk goes straight to the host's onclick3; otherwise a dialog offers a
 * rewarded ad, and the ad's close event or an unloaded ad starts DownloadFileFromURL. The adapter
 * fields name, pos and flag carry the clicked song from the click to the end of the download, and
 * flagstop is shared between the cancel button and the download loop.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.OnlineMusic;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.LoadingDialog;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import nl.changer.audiowife.AudioWife;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMusicFragment extends Fragment {
    /**
     * Set from getActivity in onCreateView, before getSongs and the adapter read it.
     */
    public Activity context;
    public RecyclerView gridView;
    /**
     * Holds parsed songs at first; after setMusicArray it is the mixed list of songs and "ad"
     * placeholders that the adapter indexes by position.
     */
    public ArrayList<OnlineMusic> songs = new ArrayList<>();
    GridAdapter adapter;
    public TextView noInternet;
    public ProgressBar onlinProgressbar;
    /**
     * Receives the local path, list position and mode of a song chosen for use.
     */
    public OnlineMusicFragment.onClickAudio3 onClickAudio1;

    public OnlineMusicFragment() {

    }

    /**
     * The framework recreates fragments through the no-argument constructor, which leaves
     * onClickAudio1 null until onAttach sets it to the host activity.
     */
    @SuppressLint("ValidFragment")
    OnlineMusicFragment(OnlineMusicFragment.onClickAudio3 onClickAudio3) {
        this.onClickAudio1 = onClickAudio3;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is used only when no callback was passed in; a host that does not implement
        // onClickAudio3 makes this cast throw ClassCastException.
        if (onClickAudio1 == null) {
            onClickAudio1 = (onClickAudio3) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, container, false);


        gridView = view.findViewById(R.id.gridview);
        noInternet = view.findViewById(R.id.noInternet);
        onlinProgressbar = view.findViewById(R.id.onlinProgressbar);


        context = getActivity();

        // When offline, the spinner is hidden, the message is shown and no list is built.
        if (Ads.isOnline(context)) {
            noInternet.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // checkIsCallAPI decides from the stored date whether to fetch again; otherwise the
            // cached response is parsed with no network call.
            if (Utils.checkIsCallAPI(Utils.getMusicResDate(getActivity()))) {
                noInternet.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                getSongs();
            } else {
                setMusicArray(Utils.getMusicResponse(getActivity()));
            }
        } else {
            onlinProgressbar.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        return view;
    }

    public class ModelMusicList {
        String filepath;
        String type = "";
    }

    /**
     * onclick3 gets an absolute file path, the adapter position and a mode; the adapter passes 0
     * for a file already on disk and its flag field, also set to 0, after a download.
     */
    public interface onClickAudio3 {
        void onclick3(String path, int position, int mode);
    }

    /**
     * Expects {"data":[{id,title,assets,assets_size,duration},...]}. A missing key or malformed
     * JSON throws JSONException, which is caught at the end, so the spinner stays visible and no
     * adapter is set, while entries parsed before the failure stay in songs.
     */
    private void setMusicArray(String musicResponse) {
        try {
            JSONObject obj = new JSONObject(musicResponse);
            JSONArray dataArray = obj.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject object = dataArray.getJSONObject(i);
                OnlineMusic model = new OnlineMusic();
                model.id = object.getInt("id");
                model.title = object.getString("title");
                model.assets = object.getString("assets");
                // assets_size is shown in Mb by onBindViewHolder and is used by the download as
                // the total for its percentage.
                model.assets_size = object.getInt("assets_size");
                model.duration = object.getString("duration");
                // onBindViewHolder only tests for "ad", so any other type renders as a song row.
                model.type = "audio";
                songs.add(model);

            }
            Log.e("dsahdjksahdnja", " --- " + songs.size());
            List<OnlineMusic> temp = new ArrayList<>();
            // Ad slots are added on top of the songs, one after every musicShowNativeCount - 1 songs
            // that more songs follow. For example, with a count of 3 and 6 songs, total is 6 + 2 = 8
            // rows, and rows 3 and 6 are ads.
            int total = songs.size() + ((songs.size() - 1) / (MyApplication.musicShowNativeCount - 1));
            // k counts output rows from 1 and decides which rows become ads.
            int k = 1;
            Log.e("Dsadsadjsahda", " total -> " + total);

            // Put an ad slot at every musicShowNativeCount-th position of the list
            if (songs.size() > MyApplication.musicShowNativeCount) {
                // Each non-ad row takes the head of songs with remove(0), so they
                // keep their order. When the loop ends, songs is cleared and refilled from
                // temp.
                for (int i = 1; i <= total; i++) {
                    // With a count of 3, k values 3 and 6 produce ads, while every other k takes
                    // the next song.
                    if (k % MyApplication.musicShowNativeCount == 0) {
                        OnlineMusic model = new OnlineMusic();
                        model.type = "ad";
                        temp.add(model);
                    } else {
                        temp.add(songs.get(0));
                        songs.remove(0);
                    }
                    k++;
                }
            } else {
                // With at most musicShowNativeCount songs, the order is unchanged and a single ad
                // row goes at the end; 2 songs give 3 rows with the ad at index 2, and 0 songs
                // give one ad row alone.
                temp.addAll(songs);
                OnlineMusic model = new OnlineMusic();
                model.type = "ad";
                temp.add(model);
            }
            // The clear is needed in the else branch, where songs still holds the same entries
            // that temp copied.
            songs.clear();
            songs.addAll(temp);

            onlinProgressbar.setVisibility(View.GONE);
            gridView.setLayoutManager(new LinearLayoutManager(context));
            // A new adapter on each call, so its constructor also loads a rewarded ad again.
            adapter = new GridAdapter();
            gridView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the app's package name to the Get_Music endpoint; a usable response is cached through
     * Utils and parsed by setMusicArray.
     */
    void getSongs() {
        // The list is replaced before the request because setMusicArray appends to songs.
        songs = new ArrayList<>();
        AndroidNetworking.post(MyApplication.MAIN_BASE_URL + "Get_Music").addBodyParameter("package_name", context.getPackageName()).setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // A null or empty response changes nothing, so the spinner stays visible.
                if (response != null && !response.isEmpty()) {
                    Log.e("onResponsemore", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        String flag = obj.getString("flag");
                        obj.getString("message");
                        // A "false" flag is not stored; the spinner gives way to the no-internet
                        // message. Only another value updates the stored date and response and
                        // fills the list. A missing "flag" or "message" key throws a
                        // JSONException, which the catch handles.
                        if (flag.equalsIgnoreCase("false")) {
                            onlinProgressbar.setVisibility(View.GONE);
                            noInternet.setVisibility(View.VISIBLE);
                        } else {
                            // The response is stored first and then read back to parse, so the
                            // shown list matches what a later cached launch will use.
                            Utils.setMusicResDate(getActivity());
                            Utils.setMusicResponse(getActivity(), response);
                            setMusicArray(Utils.getMusicResponse(getActivity()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                // A network error is handled like a "false" flag: nothing is cached and the
                // no-internet message appears.
                Log.e("API", anError.toString());
                onlinProgressbar.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds song and ad rows and implements RewardedVideoAdListener, so the rewarded ad's
     * callbacks decide when a download starts.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> implements RewardedVideoAdListener {
        private Dialog downloadDialog;
        private TextView download_progress;
        /**
         * Mode passed to onclick3 after a download; only ever set to 0.
         */
        private int flag;
        /**
         * File name, from musicFileName, of the song last clicked; read again when the download or
         * reward callback finishes.
         */
        String name;
        /**
         * Adapter position of the song awaiting download, used by onRewardedVideoAdClosed and
         * onPostExecute.
         */
        private int pos;
        LoadingDialog lodingAdsDialog;

        /**
         * Streams url into destinationPath on a background thread and writes the percentage into
         * txtProgress. It reads the adapter's flagstop to stop early.
         */
        class DownloadFileFromURL extends AsyncTask<String, String, String> {
            String destinationPath;
            TextView txtProgress;
            String url;
            Dialog downloadDialog;
            /**
             * Size expected from the server and used as the divisor for the percentage; a value of
             * 0 makes the division throw ArithmeticException, which doInBackground returns as an
             * error.
             */
            int fileSize = 0;

            /**
             * url is the source URL and destinationPath is the destination file path.
             */
            DownloadFileFromURL(String url, String destinationPath, TextView tvProgress, int fileSize, Dialog downloadDialog) {
                this.destinationPath = destinationPath;
                this.url = url;
                this.txtProgress = tvProgress;
                this.fileSize = fileSize;
                this.downloadDialog = downloadDialog;
            }

            protected void onPreExecute() {
                super.onPreExecute();
                // setDownloadDialog always runs before the task is created, so the dialog passed
                // in is already built.
                this.downloadDialog.show();
            }

            /**
             * Errors are logged and returned; null means the download ran to its end or was
             * cancelled. onPostExecute then decides what happens from that and from whether the
             * destination file exists.
             */
            protected String doInBackground(String... params) {
                try {

                    URLConnection conection = new URL(this.url).openConnection();
                    conection.connect();
                    // Reads in 1024-byte chunks through an 8192-byte buffer.
                    InputStream input = new BufferedInputStream(new URL(this.url).openStream(), 8192);
                    OutputStream output = new FileOutputStream(this.destinationPath);
                    byte[] data = new byte[1024];
                    long bytesRead = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count == -1) {
                            break;
                        } else if (!flagstop) {
                            break;
                        } else {
                            bytesRead += count;
                            // With fileSize 2,000,000 and 500,000 bytes read this publishes 25; if
                            // the real file is larger than fileSize, values above 100 appear and
                            // onProgressUpdate caps them.
                            publishProgress(new String[]{"" + ((int) ((100 * bytesRead) / fileSize))});
                            output.write(data, 0, count);
                        }
                    }
                    output.flush();
                    output.close();
                    input.close();
                    return null;
                } catch (Exception e) {
                    Log.e("Error: ", String.valueOf(e));
                    return String.valueOf(e);
                }
            }

            protected void onProgressUpdate(String... values) {
                try {
                    // Any value above 100 is shown as 100%.
                    if (Integer.parseInt(values[0]) <= 100) {
                        this.txtProgress.setText("Download Music...(" + Integer.parseInt(values[0]) + "%)");
                    } else {
                        this.txtProgress.setText("Download Music...(100%)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("Downloading Progress", "===>>>>" + Integer.parseInt(values[0]));
            }

            protected void onPostExecute(String error) {
                File file = new File(this.destinationPath);
                // Rebinds all rows so the highlight and playing state set at click time appear.
                GridAdapter.this.notifyDataSetChanged();
                // Only a whole download's file, with no cancel pending, is passed to onclick3. The
                // path is rebuilt from the music folder and name, with spaces removed.
                if (error == null && file.exists() && flagstop) {
                    try {

                        this.downloadDialog.dismiss();
                        File musicFile = new File(Glob.getOnlineMusicPath(context));
                        musicFile.mkdirs();
                        musicFile = new File(musicFile, name.replaceAll(" ",""));
                        // Uses pos and flag stored at click time, since the task itself holds no
                        // position.
                        onClickAudio1.onclick3(musicFile.getAbsolutePath(), pos, flag);
                    } catch (Error e1) {
                        Log.e("IOEXCEPTION: ", e1.toString());
                    }
                } else if (error != null || new File(this.destinationPath).exists()) {
                    // a cancelled or failed download's part is dropped
                    flagstop = true;
                    txtProgress.setText("Download Music...(0%)");
                    txtProgress.setText("0 %");
                    new File(this.destinationPath).delete();
                    this.downloadDialog.dismiss();
                }
            }
        }

        /**
         * Holds the views for both row kinds; onBindViewHolder shows either relRow or the ad views
         * depending on the row's type.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_music;
            RelativeLayout relRow, rel_music;
            TextView tv_musicduaration, tv_musicname, tv_musicsize;
            LinearLayout llAd;
            TextView  txtSpaceForAd;
            MyViewHolder(View view) {
                super(view);
                this.iv_music = (ImageView)view.findViewById(R.id.iv_music);
                this.tv_musicname = (TextView)view.findViewById(R.id.tv_musicname);
                this.tv_musicduaration = (TextView)view.findViewById(R.id.tv_musicduaration);
                this.tv_musicsize = (TextView)view.findViewById(R.id.tv_musicsize);
                this.relRow = view.findViewById(R.id.relRow);
                this.llAd = view.findViewById(R.id.llAd);
                this.txtSpaceForAd =  view.findViewById(R.id.txtSpaceForAd);
                this.rel_music = view.findViewById(R.id.rel_music);
            }
        }

        /**
         * True once onRewarded or onRewardedVideoCompleted fires, false after any other callback;
         * onRewardedVideoAdClosed reads it to decide whether to download.
         */
        boolean onRewarded = false;

        public GridAdapter() {
            // The adapter listens to its own rewarded ad from construction;
            // onRewardedVideoAdClosed loads the next one.
            Ads.loadRewardedVideoAd(context, this);
            lodingAdsDialog = new LoadingDialog();
            lodingAdsDialog.setCancelable(false);
        }

        public GridAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new GridAdapter.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audio, viewGroup, false));
        }

        /**
         * Stores the highlighted position in the shared MyApplication.currentPos and redraws every
         * row, since any row may lose or gain the highlight.
         */
        public void setMusiclottie(int pos, Boolean isplay) {
            is_play = isplay;
            MyApplication.currentPos = pos;
            notifyDataSetChanged();

        }

        /**
         * True lets a download run; the cancel button sets it false and onPostExecute's cleanup
         * sets it back.
         */
        private boolean flagstop = true;
        /**
         * When true, the highlighted row shows its rel_music view.
         */
        public boolean is_play = false;

        /**
         * Builds a fresh non-cancelable dialog for each download and points download_progress at
         * its text view; it must run before a DownloadFileFromURL is created, because the task
         * takes both.
         */
        void setDownloadDialog() {
            downloadDialog = new Dialog(context);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setContentView(R.layout.download_dialog);
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);
            LottieAnimationView loding_lottie = downloadDialog.findViewById(R.id.iv_Loading);
            loding_lottie.setAnimation("loading.json");
            loding_lottie.playAnimation();
            LinearLayout nativeAdll = downloadDialog.findViewById(R.id.nativeAdll);
            Ads.showGoogleNativeAds(context, nativeAdll, true);
            TextView tv_effect_name = downloadDialog.findViewById(R.id.tv_effect_name);
            tv_effect_name.setText(name);
            TextView tv_dialog_title = downloadDialog.findViewById(R.id.tv_dialog_title);
            tv_dialog_title.setText("Download Music...");
            download_progress = downloadDialog.findViewById(R.id.download_progress);
            // Cancel only sets flagstop and closes the dialog; the running task then ends by
            // itself and onPostExecute deletes the partial file.
            downloadDialog.findViewById(R.id.bt_cancel).setOnClickListener(v -> {
                flagstop = false;
                downloadDialog.cancel();
            });

        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onBindViewHolder(GridAdapter.MyViewHolder holder, int position) {
            // An ad row hides the song layout and shows the spacer, plus the native ad only when
            // one has loaded.
            if (songs.get(position).type.equalsIgnoreCase("ad")) {
                holder.llAd.setVisibility(View.GONE);
                holder.relRow.setVisibility(View.GONE);
                holder.txtSpaceForAd.setVisibility(View.VISIBLE);
                if (Ads.getGoogleNativeAds() == null) {
                    holder.llAd.setVisibility(View.GONE);
                } else {
                    Ads.showGoogleNativeAds(getActivity(), holder.llAd, false);
                    holder.llAd.setVisibility(View.VISIBLE);
                }
            } else {
                holder.txtSpaceForAd.setVisibility(View.GONE);
                holder.llAd.setVisibility(View.GONE);
                holder.relRow.setVisibility(View.VISIBLE);
                holder.tv_musicname.setText(songs.get(position).title+".mp3");
                holder.tv_musicduaration.setText(""+songs.get(position).duration);
                // 3,450,000 gives 3.45 and the text "3.45 Mb"; the decimal separator follows the
                // default locale.
                String musicfileSize = String.format("%.2f", Float.valueOf(songs.get(position).assets_size/1000000f));
                holder.tv_musicsize.setText(musicfileSize+" Mb");
            }
            // Icon, colors and rel_music are set on every bind because holders are recycled
            // between rows.
            holder.iv_music.setImageResource(R.drawable.musicc_blue);
            // Only the row at MyApplication.currentPos is highlighted, and it shows rel_music only
            // while is_play is true.
            if (position == MyApplication.currentPos) {
                holder.tv_musicname.setTextColor(Color.parseColor("#65F2FF"));
                holder.tv_musicduaration.setTextColor(Color.parseColor("#65F2FF"));
                holder.tv_musicsize.setTextColor(Color.parseColor("#65F2FF"));
                if (is_play) {
                    holder.rel_music.setVisibility(View.VISIBLE);
                } else holder.rel_music.setVisibility(View.GONE);
            } else {
                holder.tv_musicname.setTextColor(getResources().getColor(R.color.white));
                holder.tv_musicduaration.setTextColor(getResources().getColor(R.color.white));
                holder.tv_musicsize.setTextColor(getResources().getColor(R.color.white));
                holder.rel_music.setVisibility(View.GONE);
            }
            // The position captured here stays current because every change to the list or
            // highlight goes through notifyDataSetChanged, which rebinds the rows.
            holder.relRow.setOnClickListener(v -> {
                MyApplication.currentPos = position;
                is_play = false;
                File musicDir = new File(Glob.getOnlineMusicPath(context));
                musicDir.mkdirs();
                // For example "My Song" becomes "MySong.mp3".
                name = musicFileName(songs.get(position).title);
                File musicFile = new File(musicDir, name);
                // A song already on disk is played at once with mode 0 and no ad.
                if (musicFile.exists()) {
                    is_play = true;
                    notifyDataSetChanged();
                    onClickAudio1.onclick3(musicFile.getAbsolutePath(), position, 0);
                } else {
                    // Playback is stopped before the premium dialog so a download does not overlap
                    // audio.
                    AudioWife.getInstance().pause();
                    AudioWife.getInstance().release();
                    // pos and flag are kept for the reward callback, which runs after this
                    // listener returns.
                    pos = position;
                    flag = 0;
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_rander);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                    TextView txtMsg = dialog.findViewById(R.id.txtMsg);
                    LinearLayout nativeAdll = dialog.findViewById(R.id.nativeAdll);
                    Ads.showGoogleNativeAds(context, nativeAdll, true);
                    txtMsg.setText("Please Watch full video ad to use this Music");
                    txtTitle.setText("Premium Music");
                    ((RelativeLayout) dialog.findViewById(R.id.rl_cancel)).setOnClickListener(view -> dialog.dismiss());
                    RelativeLayout rl_watch = dialog.findViewById(R.id.rl_watch);
                    rl_watch.setOnClickListener(view -> {
                        is_play = true;

                      dialog.dismiss();
                        // With a loaded ad, the download waits for onRewardedVideoAdClosed and a
                        // granted reward; without one, it starts right away.
                        if (MyApplication.mRewardedVideoAd.isLoaded()) {
                            MyApplication.mRewardedVideoAd.show();
                        } else {
                            setDownloadDialog();
                            String onlineMusicPath = Glob.getOnlineMusicPath(context);
                            // The destination is the music folder path joined directly with name,
                            // which musicFileName already left without spaces.
                            DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(songs.get(position).assets, onlineMusicPath + name.replaceAll(" ",""), download_progress,songs.get(position).assets_size, downloadDialog);
                            downloadFileFromURL.execute(new String[0]);
                        }
                    });
                    dialog.show();
                }
                // Redraws after either branch so the highlight moves to the clicked row.
                notifyDataSetChanged();
            });
        }

        public int getItemCount() {
            return songs.size();
        }

        /**
         * Removes spaces and turns both slash kinds into underscores so a title gives a single
         * file name; "A/B C" becomes "A_BC.mp3".
         */
        private String musicFileName(String title) {
            String base = title.replaceAll(" ", "").replace('/', '_').replace('\\', '_');
            return base + ".mp3";
        }

        public void onRewardedVideoAdLoaded() {
            // Loading a new ad clears any reward from an earlier showing.
            onRewarded = false;
        }

        public void onRewardedVideoAdOpened() {
            onRewarded = false;
        }

        public void onRewardedVideoStarted() {
            onRewarded = false;
        }

        /**
         * Loads the next ad first, then downloads the song at pos only if this showing granted a
         * reward; closing early leaves onRewarded false and nothing is downloaded.
         */
        public void onRewardedVideoAdClosed() {
            Ads.loadRewardedVideoAd(context, this);
            if (onRewarded) {
                setDownloadDialog();
                String onlineMusicPath = Glob.getOnlineMusicPath(context);
                String fileName = name.replaceAll(" ","");
                DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(songs
                        .get(pos)
                        .assets,
                        onlineMusicPath + fileName, download_progress,  songs
                        .get(pos)
                        .assets_size, downloadDialog);
                downloadFileFromURL.execute(new String[0]);
            }
        }

        public void onRewarded(RewardItem rewardItem) {
            // Marks the reward so the download starts when the ad closes.
            onRewarded = true;
        }

        public void onRewardedVideoAdLeftApplication() {
            // Leaving the app clears the reward, so a later close does not download.
            onRewarded = false;
        }

        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // A failed load clears the flag; a click then finds the ad not loaded and downloads
            // directly.
            onRewarded = false;
        }

        public void onRewardedVideoCompleted() {
            // Completion counts as a reward just as onRewarded does.
            onRewarded = true;
        }
    }



}
