package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

/**
 * Plays a finished video, given as the absolute path in the "filepath" extra.
 * Seeing a finished video also arms the "rate" flag that HomeActivity's exit dialog reads.
 */
public class VideoViewActivity extends AppCompatActivity {
    private static final String PREF_NAME = "rate";
    private static final String KEY_RATE = "rate_as_boolean";

    private VideoView videoView;
    private Button btnPlayPause;
    private String filepath;

    /**
     * True while the exit dialog should offer the rate button. False until a video has been
     * shown here; HomeActivity clears it when the user taps rate.
     */
    public static boolean getRateasBoolean(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_RATE, false);
    }

    public static void setRateasBoolean(Context context, boolean rate) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_RATE, rate).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        filepath = getIntent().getStringExtra("filepath");
        setRateasBoolean(this, true);

        videoView = findViewById(R.id.videoView);
        btnPlayPause = findViewById(R.id.btnPlayPause);

        videoView.setVideoPath(filepath);
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            btnPlayPause.setText("Pause");
        });
        videoView.setOnCompletionListener(mp -> btnPlayPause.setText("Play"));

        btnPlayPause.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                btnPlayPause.setText("Play");
            } else {
                videoView.start();
                btnPlayPause.setText("Pause");
            }
        });

        findViewById(R.id.btnVideoBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
            btnPlayPause.setText("Play");
        }
    }
}
