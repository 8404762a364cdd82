/*
 * Lists the device's MP3 music in a RecyclerView with ad rows mixed in, and reports taps to a
 * callback. Creating the view starts a MediaStore cursor loader. onLoadFinished turns the cursor
 * into ModelMusicList rows, inserts "ad" rows, publishes the list through MyApplication.musicList
 * and the static adapter field, and attaches a GridAdapter. The adapter shares the selected row
 * with the rest of the app through MyApplication.currentPos and its own is_play flag, and rebinds
 * every row when either changes.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class Fragment_selectAudio extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Holds only songs while the cursor is read, then is refilled with the same songs plus ad
     * rows, and becomes the list both the adapter and MyApplication.musicList point to.
     */
    private ArrayList<ModelMusicList> songs = new ArrayList<>();

    /**
     * Set by the one-argument constructor or, when still null, taken from the host activity in
     * onAttach.
     */
    private onClickAudio onClickAudio1;
    private RecyclerView gridView;
    private Context context;

    /** For the framework, which re-creates the fragment with it; onAttach then sets the callback. */
    public Fragment_selectAudio() {
    }

    @SuppressLint({"ValidFragment"})
    public Fragment_selectAudio(onClickAudio onClickAudio1){
        this.onClickAudio1 = onClickAudio1;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // a re-created fragment reports to its host activity
        if (onClickAudio1 == null) {
            // The cast throws ClassCastException when the host activity does not implement
            // onClickAudio.
            onClickAudio1 = (onClickAudio) context;
        }
    }


    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour up; zero, negative values and a day
     * or more give "00:00". For example 65000 gives 01:05, and 3725000 is 3725 seconds, which
     * gives 1:02:05.
     */
    public static String stringForTime(int milliSeconds) {
        int totalSeconds = 0;
        if (milliSeconds > 0 && milliSeconds < 86400000) {
            totalSeconds = milliSeconds / 1000;
        } else {
            return "00:00";
        }
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        Formatter f = new Formatter(new StringBuilder(), Locale.getDefault());
        if (hours > 0) {
            return f.format("%d:%02d:%02d", hours, minutes, Integer.valueOf(seconds)).toString();
        }
        return f.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
    }

    /**
     * position is the adapter position, so ad rows are counted in it, and this adapter always
     * passes 0 as type.
     */
    public interface onClickAudio{
        void onclick(String path,int position,int type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selectaudio,container,false);
        context = getActivity();
        this.gridView = (RecyclerView) view.findViewById(R.id.gridview);
        // Loader id 15 is reused, so if that loader already holds a cursor, for example after the
        // view is re-created, initLoader hands it to onLoadFinished again instead of querying
        // anew.
        getLoaderManager().initLoader(15, null, this);
        return view;
    }
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Selects every column of external-storage audio flagged as music, in ascending date_added
        // order.
        return new CursorLoader(context,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                "is_music != 0",
                null,
                "date_added");    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        this.songs = new ArrayList<>();
        try {
            // On an empty cursor moveToFirst fails and the first getString below throws inside the
            // inner try, so the loop ends with no songs.
            cursor.moveToFirst();
            do {
                try {
                    // Only paths ending in all-lower or all-upper ".mp3" pass, so ".Mp3" is
                    // skipped; a null path throws and the inner catch drops just that row.
                    if(cursor.getString(cursor.getColumnIndex("_data")).endsWith(".mp3") ||
                            cursor.getString(cursor.getColumnIndex("_data")).endsWith(".MP3")){
                        // The file's length in bytes goes into the model's filesize slot.
                        ModelMusicList modelMusicList = new ModelMusicList((cursor.getString(cursor.getColumnIndex("_data"))),
                                String.valueOf(new File(cursor.getString(cursor.getColumnIndex("_data"))).length()),
                                "audio");
                        // Any path containing "temp.mp3", even inside a longer name, is left out.
                        if(!modelMusicList.getFilepath().contains("temp.mp3")) {
                            this.songs.add(modelMusicList);
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
            Log.e("dsahdjksahdnja"," --- "+songs.size());

            // Interleave an ad placeholder every musicShowNativeCount rows
            ArrayList<ModelMusicList> rows = new ArrayList<>();
            // Every musicShowNativeCount-th slot becomes an ad row, each after count - 1 songs that
            // more songs follow. For example, 12 songs with a count of 5 give 2 ads and 14 rows,
            // with ads at rows 5 and 10.
            int total_ad = (songs.size() - 1) / (MyApplication.musicShowNativeCount - 1);
            int total = songs.size()+total_ad;
            Log.e("Dsadsadjsahda"," total -> "+total);
            int cnt = 1;
            // The loop takes songs from the front, so their order is kept. With at most
            // musicShowNativeCount songs, all of them come first and one ad row is appended at the
            // end: 3 songs with a count of 5 give 4 rows, and no songs give a single ad row.
            if(songs.size() > MyApplication.musicShowNativeCount){
                for(int i =1;i<=total;i++){
                    if(cnt%MyApplication.musicShowNativeCount==0){
                        rows.add(new ModelMusicList("","","ad"));
                    }else {
                        rows.add(songs.get(0));
                        songs.remove(0);
                    }
                    cnt++;
                }
            }else {
                rows.addAll(songs);
                rows.add(new ModelMusicList("","","ad"));
            }

            songs.clear();
            songs.addAll(rows);
            // After this, musicList is the same list object the adapter holds, ads included, so
            // its indexes match adapter positions.
            MyApplication.musicList.clear();
            // The clear above acts on the list object musicList held before, so anything still
            // holding that old list sees it empty.
            MyApplication.musicList = songs;

            // Each load overwrites the static field, so it refers to the adapter attached by the
            // latest load and stays null until one finishes.
            adapter = new GridAdapter(songs);
            gridView.setLayoutManager(new LinearLayoutManager(context));
            gridView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Nothing is released here because the rows keep only strings read from the cursor, not the
     * cursor itself.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    public static GridAdapter adapter;

    /**
     * Song rows carry the path, the byte length as a decimal string and type "audio"; ad rows
     * carry empty strings and type "ad".
     */
    public class ModelMusicList {

        String filepath;
        String filesize;
        String type;

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        ModelMusicList(String filepath, String filesize, String type) {
            this.filepath = filepath;
            this.filesize = filesize;
            this.type = type;
        }
    }

    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> {

        private ArrayList<ModelMusicList> arrayList;
        /**
         * One flag for all rows: true shows rel_music on the row at MyApplication.currentPos,
         * false hides it.
         */
        Boolean is_play = false;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout relRow,rel_music;
            TextView tv_musicname, tv_musicduaration, tv_musicsize,txtSpaceForAd;
            ImageView iv_music;
            LinearLayout llAd;


            public MyViewHolder(View view) {
                super(view);
                relRow = (RelativeLayout) view.findViewById(R.id.relRow);
                tv_musicname = (TextView) view.findViewById(R.id.tv_musicname);
                iv_music = (ImageView) view.findViewById(R.id.iv_music);
                tv_musicduaration = (TextView) view.findViewById(R.id.tv_musicduaration);
                tv_musicsize = (TextView) view.findViewById(R.id.tv_musicsize);
                llAd = (LinearLayout) view.findViewById(R.id.llAd);
                txtSpaceForAd = (TextView) view.findViewById(R.id.txtSpaceForAd);
                rel_music = (RelativeLayout) view.findViewById(R.id.rel_music);
            }
        }


        public GridAdapter(ArrayList<ModelMusicList> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_audio, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Rebinds every row so the previously highlighted row is reset.
         */
        public void setMusiclottie(int postion,Boolean is_play){
            this.is_play=is_play;
            MyApplication.currentPos= postion;
            notifyDataSetChanged();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
            Log.e("SAdshdjsada"," --> "+position+" type---> "+arrayList.get(position).getType());

            if (arrayList.get(position).getType().equalsIgnoreCase("ad")) {
                myViewHolder.llAd.setVisibility(View.GONE);
                myViewHolder.relRow.setVisibility(View.GONE);
                myViewHolder.txtSpaceForAd.setVisibility(View.VISIBLE);
                // The spacer stays visible either way; the native ad container is shown only once
                // an ad is loaded.
                if(Ads.getGoogleNativeAds() == null){
                    myViewHolder.llAd.setVisibility(View.GONE);
                }else {
                    Ads.showGoogleNativeAds(getActivity(), myViewHolder.llAd,false);
                    myViewHolder.llAd.setVisibility(View.VISIBLE);
                }
            } else {
                myViewHolder.txtSpaceForAd.setVisibility(View.GONE);
                myViewHolder.llAd.setVisibility(View.GONE);
                myViewHolder.relRow.setVisibility(View.VISIBLE);
                File file = new File(arrayList.get(position).getFilepath());
                myViewHolder.tv_musicname.setText(file.getName());

                // The division is done on int before conversion to float, so the size is cut to
                // whole thousands of bytes and the decimals are always zero; 2500999 bytes shows
                // "2500.00 Kb".
                float filesize = Integer.parseInt(arrayList.get(position).getFilesize()) / 1000;
                String format = String.format("%.2f", Float.valueOf(filesize));
                myViewHolder.tv_musicsize.setText(format + " " + "Kb");
                myViewHolder.iv_music.setImageResource(R.drawable.musicc_yellow);
                // The file is opened to read its duration on every bind, including each rebind
                // caused by notifyDataSetChanged.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(arrayList.get(position).filepath);
                    // An unreadable file or missing duration value is caught and
                    // only skips the duration text.
                    myViewHolder.tv_musicduaration.setText("" + stringForTime(Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));

                }
                catch (Exception e){
                    e.printStackTrace();
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Holders are recycled, so the else branch resets the colours and hides rel_music on
            // any holder that last showed the highlighted row.
            if(position == MyApplication.currentPos){
                myViewHolder.tv_musicname.setTextColor(Color.parseColor("#FDFB00"));
                myViewHolder.tv_musicduaration.setTextColor(Color.parseColor("#FDFB00"));
                myViewHolder.tv_musicsize.setTextColor(Color.parseColor("#FDFB00"));


                if(is_play){
                    myViewHolder.rel_music.setVisibility(View.VISIBLE);
                }else {
                    myViewHolder.rel_music.setVisibility(View.GONE);
                }
            }else {
                myViewHolder.rel_music.setVisibility(View.GONE);
                myViewHolder.tv_musicname.setTextColor(getResources().getColor(R.color.white));
                myViewHolder.tv_musicsize.setTextColor(getResources().getColor(R.color.white));
                myViewHolder.tv_musicduaration.setTextColor(getResources().getColor(R.color.white));


            }

            // Uses the position captured at bind time; the full rebind afterwards moves the
            // highlight and shows the indicator on the tapped row.
            myViewHolder.relRow.setOnClickListener(view -> {
                MyApplication.currentPos = position;
                is_play = true;
                File file = new File(arrayList.get(position).getFilepath());
                onClickAudio1.onclick(file.getAbsolutePath(),position,0);
                notifyDataSetChanged();
            });
        }


        @Override
        public int getItemCount() {
            return arrayList.size();
        }

    }

}
