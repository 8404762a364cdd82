/*
 * Lists the video files of the app's output folder as rows of name and modified time. onCreate
 * wires the views and one adapter, and onResume refills the shared videoList. The inner adapter
 * reads that same list for its count and rows. Tapping a row opens VideoViewActivity with the
 * file's absolute path.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * "My creations": the exported .mp4 files of the output folder, newest first. A tap plays the
 * video in VideoViewActivity.
 */
public class UserCreationActivity extends AppCompatActivity {
    private RecyclerView rvCreation;
    private TextView tvNoVideos;
    /**
     * The list is cleared and refilled in place, so the adapter and this activity always share one
     * list object.
     */
    private ArrayList<File> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_creation);

        rvCreation = findViewById(R.id.rvCreation);
        tvNoVideos = findViewById(R.id.tvNoVideos);
        findViewById(R.id.btnCreationBack).setOnClickListener(v -> finish());

        // The adapter is set here, before onResume runs, because loadVideos reaches it through
        // getAdapter().
        rvCreation.setLayoutManager(new LinearLayoutManager(this));
        rvCreation.setAdapter(new CreationAdapter());
    }

    /**
     * The list is read again each time the screen shows, so a video exported meanwhile appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadVideos();
    }

    private void loadVideos() {
        videoList.clear();
        // listFiles gives null when the folder is missing or unreadable; the list then stays empty
        // and the no-videos text shows.
        File[] files = FileUtils.APP_OTTPUTDIRECTORY.listFiles();
        if (files != null) {
            for (File file : files) {
                // The extension check ignores case, so "Clip.MP4" is listed, while a folder named
                // "x.mp4" is skipped by isFile.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                    videoList.add(file);
                }
            }
        }
        // Newest first.
        Collections.sort(videoList, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // The whole list was rebuilt, so a full refresh is needed rather than item-level updates.
        rvCreation.getAdapter().notifyDataSetChanged();
        // Exactly one of the empty message and the list is visible at any time.
        if (videoList.isEmpty()) {
            tvNoVideos.setVisibility(View.VISIBLE);
            rvCreation.setVisibility(View.GONE);
        } else {
            tvNoVideos.setVisibility(View.GONE);
            rvCreation.setVisibility(View.VISIBLE);
        }
    }

    private class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
        /**
         * This gives a 12-hour time with an AM/PM marker, spelled in the device locale; the one
         * formatter is used only from binding on the main thread.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The file is captured for the click listener. The listener is set again on every
            // bind, so a recycled row opens its current file.
            final File file = videoList.get(position);
            holder.tvCreationName.setText(file.getName());
            holder.tvCreationDate.setText(dateFormat.format(new Date(file.lastModified())));
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(UserCreationActivity.this, VideoViewActivity.class);
                // The "filepath" key must match the extra VideoViewActivity reads.
                intent.putExtra("filepath", file.getAbsolutePath());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            // The count comes straight from videoList, so a refresh after loadVideos sees the new
            // size.
            return videoList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tvCreationName;
            TextView tvCreationDate;

            Holder(View itemView) {
                super(itemView);
                tvCreationName = itemView.findViewById(R.id.tvCreationName);
                tvCreationDate = itemView.findViewById(R.id.tvCreationDate);
            }
        }
    }
}
