/*
 * Lets the user browse device storage for audio, starting at /storage/emulated/0, and report a
 * picked track to a callback. readFile lists one folder through readFile2 and getFileItem, keeps
 * only subfolders and .mp3/.wav files, sorts them by name, and shows them in mlist through
 * Directory_adapter, while rebuilding a tappable breadcrumb row from the path into Top_adapter.
 * Tapping a folder or crumb sets pathItem and calls readFile again, and tapping a file calls
 * onclick2. method_breckpressed_audio walks pathItem up one level or finishes the host activity at
 * the root. Separately, a MediaStore cursor loader groups music tracks by parent folder into the
 * static folder_audiolist.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.Bucket;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.FileItem;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.MusicData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Implements the loader callbacks so the activity's LoaderManager delivers MediaStore cursors to
 * onCreateLoader and onLoadFinished.
 */
@SuppressLint("ValidFragment")
public class Fragment_FileselectAudio extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Scratch flag for the grouping loop in onLoadFinished case 2, reset to false at the start of
     * every load.
     */
    private boolean folderFound;

    /**
     * Folder currently listed, read by method_breckpressed_audio to find the parent; its spelling,
     * with or without a trailing slash, decides whether Back finishes the activity.
     */
    private String pathItem;
    private ArrayList<String> strings;
    /**
     * Crumbs for the top row; Top_adapter holds this same list, and readFile clears and refills it
     * in place for every folder shown.
     */
    private ArrayList<Model_top_data> breadcrumbs;
    private TextView tv_no_data;
    private onClickAudio2 onClickAudio2;
    private RecyclerView ll_listview_top, mlist;
    private Context context;
    /**
     * Tracks collected by loader ids 1 and 3; each load replaces it with a new list.
     */
    private ArrayList<MusicData> audiolist;
    /**
     * Static, so it outlives the fragment and is shared by every instance; loader id 2 assigns a
     * fresh list each time it finishes, so anything holding the previous reference keeps the old
     * contents.
     */
    public static ArrayList<Bucket> folder_audiolist = new ArrayList<>();
    /**
     * Backing list for the Directory_adapter that readFile installs; the same instance is cleared
     * and refilled on every folder change.
     */
    private ArrayList<FileItem> listItem;

    /**
     * Receives the chosen track: the file's path and its position in the current sorted listing.
     */
    public interface onClickAudio2 {
        public void onclick2(String path, int pos);

    }

    /** For the framework, which re-creates the fragment with it; onAttach then sets the callback. */
    public Fragment_FileselectAudio() {
    }

    /**
     * Keeps the given callback, so onAttach does not replace it with the host activity.
     */
    @SuppressLint("ValidFragment")
    public Fragment_FileselectAudio(onClickAudio2 onClick) {
        this.onClickAudio2 = onClick;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // a re-created fragment reports to its host activity
        if (onClickAudio2 == null) {
            // Throws ClassCastException if the host activity does not implement onClickAudio2.
            onClickAudio2 = (onClickAudio2) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View rootview = inflater.inflate(R.layout.fragment_fileselectaudio, container, false);

        // context must be set before readFile, which uses it for the layout managers and adapters.
        context = getActivity();

        // These lists must exist before readFile below: listItem.clear() runs outside readFile's
        // try block, so a null list would crash onCreateView.
        listItem = new ArrayList<>();
        strings = new ArrayList<>();
        breadcrumbs = new ArrayList<>();
        mlist = rootview.findViewById(R.id.mlist);
        ll_listview_top = rootview.findViewById(R.id.ll_listview_top);
        tv_no_data = rootview.findViewById(R.id.tv_no_data);
        tv_no_data.setVisibility(View.GONE);
        // Starts at the storage root with a trailing slash, one of the spellings at which Back
        // finishes the activity.
        pathItem = "/storage/emulated/0/";
        readFile(pathItem);


        // Uses the activity's loader manager with id 2, so initLoader reuses a loader already
        // registered under that id and delivers its existing cursor to onLoadFinished instead of
        // querying again.
        getActivity().getSupportLoaderManager().initLoader(2, null, this);


        return rootview;
    }

    /**
     * Picks the query by loader id: 1 reads every audio row with id, artist, title, path, display
     * name and duration; 2 reads path and date-added of rows flagged as music; any other id reads
     * all columns of the Files table whose _data contains the bundle's "folderpath". Sort order is
     * left to the provider in all three.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle bundle) {
        String[] projections = null;
        if (id == 1) {
            projections = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            return new CursorLoader(context, uri, projections, null, null, null);
        } else {
            if (id == 2) {
                projections = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED };
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
                return new CursorLoader(context, uri, projections, selection, null, null);
            } else {
                // Example: folderpath "/storage/emulated/0/Music" gives
                // "%/storage/emulated/0/Music%", which matches any path containing that text,
                // including a sibling such as ".../Music2". This branch needs a non-null bundle.
                String pattern = "%" + bundle.getString("folderpath") + "%";
                String[] selections = new String[]{pattern};
                return new CursorLoader(context, MediaStore.Files.getContentUri("external"), null, "_data like ? ", selections, null);
            }


        }


    }

    /**
     * Turns the cursor into model data by loader id: 1 and 3 fill audiolist with MusicData, 2
     * groups tracks into folder_audiolist buckets. Each row is parsed inside its own try, so one
     * bad row is logged and skipped while the loop continues.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        int id = loader.getId();
        switch (id) {
            case 1:

                if (cursor.getCount() > 0) {
                    audiolist = new ArrayList<>();
                    try {
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                            cursor.moveToFirst();
                            do {

                                try {
                                    String path = cursor.getString(column_index);
                                    String audioTotalDuration = "";

                                    String displayName = "";
                                    try {
                                        // If either read fails, audioTotalDuration stays "" and
                                        // Long.parseLong below throws NumberFormatException, so
                                        // the enclosing catch drops this row; a null duration is
                                        // dropped the same way.
                                        audioTotalDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                                        displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    MusicData data = new MusicData();
                                    // MediaStore audio durations are in milliseconds, so that is
                                    // the unit stored here.
                                    data.setTrack_duration(Long.parseLong(audioTotalDuration));
                                    data.setTrack_data(path);
                                    data.setTrack_displayName(displayName);
                                    audiolist.add(data);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } while (cursor.moveToNext());
                            cursor.close();
                        }

                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 2:
                // Example: rows ".../Music/a.mp3", ".../Music/b.mp3", ".../Podcasts/c.mp3" give
                // two buckets in first-seen order, Music with size 2 and Podcasts with size 1.
                folderFound = false;
                folder_audiolist = new ArrayList();

                try {
                    // For an empty cursor moveToFirst fails but the do body still runs once;
                    // reading the row throws, the inner catch logs it, moveToNext returns false,
                    // and folder_audiolist stays empty.
                    cursor.moveToFirst();
                    int pos = 0;
                    do {
                        try {
                            File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                            File parentFile = file.getParentFile();
                            // Linear scan over the buckets found so far. A match stops the scan
                            // with folderFound true; if no bucket matches, the last iteration
                            // leaves it false. On the very first row the list is empty and
                            // folderFound is still false from the reset above.
                            for (int i = 0; i < folder_audiolist.size(); i++) {
                                if ((folder_audiolist.get(i).path).equals(parentFile.getAbsolutePath())) {
                                    folderFound = true;
                                    pos = i;
                                    break;
                                } else {
                                    folderFound = false;
                                }
                            }
                            // pos is only meaningful when folderFound is true, since the scan sets
                            // both together.
                            if (folderFound) {
                                Bucket bucket = folder_audiolist.get(pos);
                                bucket.size = (folder_audiolist.get(pos).size + 1);

                            } else {

                                Log.e("sHJjhj", "onLoadFinished => " + parentFile.getAbsolutePath());
                                // A new bucket records the folder's absolute path and name, the
                                // path of the first track seen in it, a count of 1, false, and the
                                // folder's last-modified time in milliseconds as text.
                                Bucket bucket = new Bucket(parentFile.getAbsolutePath(), parentFile.getName(), cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)), 1, false, String.valueOf(parentFile.lastModified()));
                                folder_audiolist.add(bucket);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());

                    System.gc();

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // Refreshes whatever adapter mlist holds at this point, if it has one.
                if (mlist != null && mlist.getAdapter() != null) {
                    mlist.getAdapter().notifyDataSetChanged();
                }

                break;
            case 3:
                // Unlike case 1, audiolist is replaced even when the cursor is empty, so a query
                // with no matches leaves an empty list.
                audiolist = new ArrayList<>();

                if (cursor.getCount() > 0) {
                    try {
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                            cursor.moveToFirst();
                            do {

                                try {
                                    String path = cursor.getString(column_index);
                                    String audioTotalDuration = "";

                                    String displayName = "";
                                    try {
                                        // As in case 1, a failed read here leaves the duration
                                        // empty and the parse below drops the row.
                                        audioTotalDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                                        displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    MusicData data = new MusicData();
                                    data.setTrack_duration(Long.parseLong(audioTotalDuration));
                                    data.setTrack_data(path);
                                    data.setTrack_displayName(displayName);
                                    audiolist.add(data);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } while (cursor.moveToNext());
                            cursor.close();
                        }

                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < audiolist.size(); i++) {
                        Log.e("SAdsajdlksajdk", " --- " + audiolist.get(i).getTrack_data());

                    }


                }


                break;
        }


    }


    /**
     * Only copied values are kept from the cursors, so nothing is released when a loader resets.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }


    /**
     * Handles Back for the browser: moves the listing to the parent of pathItem, or, when pathItem
     * is null or already a spelling of the storage root, finishes the host activity with RESULT_OK
     * and a "result" extra of false.
     */
    public void method_breckpressed_audio() {

        if (pathItem != null) {

            // Example: "/storage/emulated/0/Music" gives sub "/storage/emulated/0". If there is no
            // "/", lastSlash is -1 and substring throws, so the catch below finishes the activity with
            // result false.
            int lastSlash = pathItem.lastIndexOf("/");
            try {
                String sub = pathItem.substring(0, lastSlash);
                // Finishing is triggered only when pathItem is one of these spellings of the root:
                // the start value, the root breadcrumb's path from a subfolder, and the one that
                // Back from a first-level folder (or the root breadcrumb at the root) leaves.
                if (pathItem.equalsIgnoreCase("/storage/emulated/0/") || pathItem.equalsIgnoreCase("//storage/emulated/0/") || pathItem.equalsIgnoreCase("/storage/emulated/0")) {
                    if (getActivity() != null) {
                        Intent output = new Intent();
                        output.putExtra("result", false);
                        getActivity().setResult(Activity.RESULT_OK, output);
                        getActivity().finish();
                    }
                } else {
                    listItem.clear();
                    // readFile does not read pathItem, so rebuilding the listing before updating
                    // it gives the same result.
                    readFile(sub);
                    pathItem = sub;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (getActivity() != null) {
                    Intent output = new Intent();
                    output.putExtra("result", false);
                    getActivity().setResult(Activity.RESULT_OK, output);
                    getActivity().finish();
                }
            }
        } else {
            if (getActivity() != null) {
                Intent output = new Intent();
                output.putExtra("result", false);
                getActivity().setResult(Activity.RESULT_OK, output);
                getActivity().finish();
            }
        }


    }

    /**
     * Returns the FileItems for one path: a single entry if the path is an accepted file,
     * otherwise one per non-hidden child that getFileItem accepts, in listFiles order. If a folder
     * cannot be listed, listFiles gives null, the loop throws, and the catch returns the empty
     * list, which readFile shows as the no-data message.
     */
    public ArrayList<FileItem> readFile2(String path) {
        ArrayList<FileItem> list = new ArrayList<>();
        try {
            File f = new File(path);

            if (f.isFile()) {
                if (getFileItem(f) != null) {
                    list.add(getFileItem(f));
                }
            } else {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isHidden()) {
                        if (getFileItem(files[i]) != null) {
                            list.add(getFileItem(files[i]));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a FileItem for a folder or for a file ending in .mp3 or .wav, and returns null for
     * any other file.
     */
    public FileItem getFileItem(File f) {

        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        String name = f.getName();
        String absolutePath = f.getPath();

        // Keeps only the day: day number, full month name and year in the default locale.
        String lastModString = format.format(f.lastModified());

        boolean isfile = f.isFile();
        boolean isdirecotry = f.isDirectory();
        boolean isHidden = f.isHidden();
        Date dateObj = null;

        try {
            // Parsing the formatted string back gives dateObj at midnight of the modification day,
            // so items changed on the same day carry equal dates.
            dateObj = format.parse(lastModString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long size = 0;

        try {

            // A folder's size is the sum of its direct child files only; subfolders add nothing,
            // and an unlistable folder keeps 0 after its exception is caught.
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (File file : files) {
                    if (file.isFile()) { // add only file size
                        size += file.length();
                    } else
                        size += 0;
                }
            } else if (f.isFile())
                size += f.length();

        } catch (Exception e) {
            e.printStackTrace();
        }
        FileItem fileItem = null;
        if (isfile) {
            String extension;
            try {
                // Takes everything from the last dot in the whole path, so
                // "/storage/emulated/0/song.mp3" gives ".mp3"; a path without a dot makes
                // substring(-1) throw and falls back to the full path, which never matches.
                extension = absolutePath.substring(absolutePath.lastIndexOf("."));
            } catch (Exception e) {
                extension = absolutePath;
            }

            if (isAudioExtension(extension)) {
                fileItem = new FileItem(name, absolutePath, lastModString, isfile, isdirecotry, false, size, dateObj, isHidden);
            }
        } else {
            fileItem = new FileItem(name, absolutePath, lastModString, isfile, isdirecotry, false, size, dateObj, isHidden);
        }

        return fileItem;
    }

    /**
     * Exact, case-sensitive match, so names ending in ".MP3" or ".Wav" are left out of the
     * listing.
     */
    private boolean isAudioExtension(String extension) {
        switch (extension) {
            case ".mp3":
            case ".wav":
                return true;
        }
        return false;
    }

    /**
     * Shows the breadcrumb row; tapping a crumb makes its stored path current and reloads, after
     * which readFile installs a new adapter of this type.
     */
    public class Top_adapter extends RecyclerView.Adapter<Top_adapter.MyViewHolder> {
        Context mcontext;
        private ArrayList<Model_top_data> arrayList;

        public Top_adapter(Context mcontext, ArrayList<Model_top_data> arrayList) {
            this.arrayList = arrayList;
            this.mcontext = mcontext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_adapter, parent, false);

            return new MyViewHolder(itemView);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.tv_top.setText(arrayList.get(position).getName());

            holder.tv_top.setOnClickListener(v -> {

                pathItem = arrayList.get(position).getPathFile();

                readFile(pathItem);

            });


        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_top;


            public MyViewHolder(View view) {
                super(view);
                tv_top = view.findViewById(R.id.tv_top);
            }
        }
    }

    /**
     * Lists the current folder's entries; folders get a folder icon and open on tap, audio files
     * get a play icon and are reported through the callback.
     */
    public class Directory_adapter extends RecyclerView.Adapter<Directory_adapter.MyViewHolder> {
        Context mcontext;
        boolean flage_set = false;
        int pos_old;
        private ArrayList<FileItem> arrayList;

        public Directory_adapter(Context mcontext, ArrayList<FileItem> arrayList) {
            this.arrayList = arrayList;
            this.mcontext = mcontext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dir_listview_content, parent, false);

            return new MyViewHolder(itemView);
        }


        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final FileItem directory = arrayList.get(position);
            final String name = directory.getName();

            holder.txt_name_folderr.setText(name);


            try {
                if (directory.isDirectory()) {
                    try {
                        // Glide failures are swallowed, so a row still shows its name without an
                        // icon.
                        Glide.with(mcontext)
                                .load(R.drawable.floder)
                                .into(holder.img_folderr);
                    } catch (Exception e) {

                    }


                } else if (directory.isFile()) {
                    try {
                        Glide.with(mcontext)
                                .load(R.drawable.ic_sb_play_circle)
                                .into(holder.img_folderr);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            holder.rl_main_folder.setOnClickListener(view -> {

                if (directory.isDirectory()) {

                    Model_top_data data = new Model_top_data(directory.getName(), directory.getPathFile());
                    // readFile below clears breadcrumbs and rebuilds them from the new path, so
                    // the trail ends up derived from the path either way.
                    breadcrumbs.add(data);

                    pathItem = directory.getPathFile();

                    readFile(pathItem);

                } else if (directory.isFile()) {
                    // position is the row's index in the sorted listItem, which is what onclick2
                    // receives.
                    Fragment_FileselectAudio.this.onClickAudio2.onclick2(directory.getPathFile(), position);
                }

            });

        }


        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txt_name_folderr;
            ImageView img_folderr;
            RelativeLayout rl_main_folder;

            public MyViewHolder(View view) {
                super(view);

                txt_name_folderr = view.findViewById(R.id.txt_name_folderr);
                img_folderr = view.findViewById(R.id.img_folderr);
                rl_main_folder = view.findViewById(R.id.rl_main_folder);


            }
        }
    }

    /**
     * Fills listItem for path, sorts it, then installs a new Directory_adapter and a new
     * breadcrumb Top_adapter. Every view step sits in a try whose exceptions are ignored, so a
     * failure part-way leaves whichever views were already updated.
     */
    private void readFile(String path) {
        listItem.clear();

        listItem.addAll(readFile2(path));
        // Folders and files are ordered together by name, ignoring case, e.g. "alarm.wav",
        // "beat.mp3", "Music", with no folders-first grouping.
        Collections.sort(listItem, (first, second) -> {
            return first.getName().compareToIgnoreCase(second.getName());
        });

        try {

            // Shows the empty message when the folder has no subfolders and no supported audio
            // files.
            if (listItem.size() == 0) {
                tv_no_data.setVisibility(View.VISIBLE);
            } else {
                tv_no_data.setVisibility(View.GONE);
            }
            mlist.setLayoutManager(new LinearLayoutManager(context));
            mlist.setAdapter(new Directory_adapter(context, listItem));

            path.replace("/storage/emulated/0", "root");

            File dir = new File(path);
            String abs = dir.getAbsolutePath().replace("/storage/emulated/0", "root");
            // Worked example: "/storage/emulated/0/Music/Pop" becomes abs "root/Music/Pop" and
            // splits into "root", "Music", "Pop". Because crumbPath always begins with "/", the
            // entries come out as ("root", "//storage/emulated/0/"), ("Music",
            // "//storage/emulated/0//Music") and ("Pop", "//storage/emulated/0//Music/Pop").
            // java.io.File collapses the doubled slashes, so these paths still list when a
            // breadcrumb is tapped.
            String[] split = abs.split("/");


            String crumbPath = "";

            breadcrumbs.clear();
            // True for "/storage/emulated/0" with or without a trailing slash, since
            // getAbsolutePath drops it; the single root crumb then carries "/storage/emulated/0".
            if (abs.equalsIgnoreCase("root")) {
                Model_top_data data = new Model_top_data("root", dir.getAbsolutePath());
                breadcrumbs.add(data);
            } else {
                // build the breadcrumb entries, mapping "root" back to the storage path
                for (int j = 0; j < split.length; j++) {
                    // Skips the empty segment from a leading "/", as in a path outside the storage
                    // root such as "/sdcard/x", which splits into "", "sdcard", "x".
                    if (!split[j].equalsIgnoreCase("")) {
                        crumbPath = crumbPath + "/" + split[j];
                        if (!crumbPath.equalsIgnoreCase("root")) {
                            Model_top_data data = new Model_top_data(split[j], crumbPath.replace("root", "/storage/emulated/0/"));
                            breadcrumbs.add(data);

                            Log.e("name", "" + split[j]);

                            Log.e("path", "" + crumbPath.replace("root", "/storage/emulated/0/"));
                        }
                    }
                }
            }


            Log.d("===>>>>>", "" + breadcrumbs);


            // Horizontal, so the crumbs read left to right from the root.
            ll_listview_top.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ll_listview_top.setAdapter(new Top_adapter(context, breadcrumbs));


        } catch (Exception ignored) {


        }
    }


}
