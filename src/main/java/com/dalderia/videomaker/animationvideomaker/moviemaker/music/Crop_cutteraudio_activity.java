/*
 * Loads the track with CheapSoundFile on a worker thread and keeps the selection as two
 * millisecond values, mStartMs and mEndMs. Every marker or waveform gesture changes them through
 * moveMarker, which clamps them and redraws through updateDisplay. Marker pixel positions are
 * worked out from those times by WaveformView each time. Playback uses a new MediaPlayer, seeked
 * to the start and polled every 50 ms so it stops at the end. Saving turns the times into frames
 * and writes them with CheapSoundFile.WriteFile off the main thread.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.MusicData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Soundfile.CheapSoundFile;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Cuts a part out of the track given in the extra "pos" (absolute path; "name" is its file name).
 * The start and end markers, or a touch on the waveform, choose the part; Play plays it; Save
 * writes it to FileUtils.TEMP_DIRECTORY_AUDIO/&lt;title&gt;_cut&lt;ext&gt;, makes it the app's music
 * (MyApplication.setMusicData) and returns RESULT_OK with "result" = true. Back returns
 * RESULT_CANCELED.
 */
public class Crop_cutteraudio_activity extends AppCompatActivity implements MarkerViewCutter.MarkerListener, WaveformView.WaveformListener {

    // MarkerViewCutter draws its 90 px picture 45 px from its left edge: its middle is 90 px in.
    private static final int MARKER_CENTER = 90;

    /**
     * This path from the "pos" extra is used both to decode the waveform and as the MediaPlayer's
     * data source.
     */
    private String mPath;
    private String mName;
    /**
     * Set only in afterLoading; onSave reads its frame size and sample rate to write the cut and
     * compute its length.
     */
    private CheapSoundFile mSoundFile;
    private WaveformView mWaveformView;
    private MarkerViewCutter mStartMarker;
    private MarkerViewCutter mEndMarker;
    private TextView txtInfo, txtStart, txtEnd;
    private Button btnPlay, btnSave;
    private Handler mHandler;
    /**
     * Non-null only while a part is playing, so onPlay uses it as the play/stop switch.
     */
    private MediaPlayer mPlayer;

    // the selected part, in milliseconds of the track
    private int mStartMs;
    private int mEndMs;
    /**
     * The end marker's upper limit, computed in afterLoading from frames × samples per frame ÷
     * sample rate.
     */
    private int mDurationMs;

    // drag state: where the touch began and where the dragged marker was then (pixels)
    private float mTouchStartX;
    private int mTouchStartPos;
    /**
     * Picked once in waveformTouchStart; later moves keep using it even if the finger crosses the
     * other marker, which moveMarker then clamps against.
     */
    private MarkerViewCutter mWaveformTouchMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_cutteraudio);
        // Created in onCreate on the main thread; the worker threads post all view updates through
        // it.
        mHandler = new Handler();

        mPath = getIntent().getStringExtra("pos");
        mName = getIntent().getStringExtra("name");

        mWaveformView = findViewById(R.id.cutterWaveform);
        mStartMarker = findViewById(R.id.cutterStartMarker);
        mEndMarker = findViewById(R.id.cutterEndMarker);
        txtInfo = findViewById(R.id.txtCutterInfo);
        txtStart = findViewById(R.id.txtCutterStart);
        txtEnd = findViewById(R.id.txtCutterEnd);
        btnPlay = findViewById(R.id.btnCutterPlay);
        btnSave = findViewById(R.id.btnCutterSave);
        TextView txtName = findViewById(R.id.txtCutterName);
        txtName.setText(mName);

        // This class itself tells the two markers apart by reference (marker == mStartMarker).
        mStartMarker.setMarkerId(0);
        mEndMarker.setMarkerId(1);
        mStartMarker.setListener(this);
        mEndMarker.setListener(this);

        findViewById(R.id.btnCutterBack).setOnClickListener(v -> onBackPressed());
        btnPlay.setOnClickListener(v -> onPlay());
        btnSave.setOnClickListener(v -> onSave());

        loadFile();
    }

    /** Reads the track on a worker thread, showing how far it got. */
    private void loadFile() {
        // Runs on the loader thread, so the text update is posted; a fraction of 0.456 shows
        // "45%". The return value tells the loader whether the screen is still open.
        final CheapSoundFile.ProgressListener listener = fraction -> {
            final int percent = (int) (fraction * 100);
            mHandler.post(() -> txtInfo.setText("Loading... " + percent + "%"));
            return !isFinishing();
        };
        new Thread(() -> {
            CheapSoundFile soundFile = null;
            try {
                soundFile = CheapSoundFile.create(mPath, listener);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final CheapSoundFile loaded = soundFile;
            // Posted whether or not loading worked, so afterLoading always runs on the main
            // thread.
            mHandler.post(() -> afterLoading(loaded));
        }).start();
    }

    private void afterLoading(CheapSoundFile soundFile) {
        // The screen may have closed during loading; in that case the views are left alone.
        if (isFinishing()) {
            return;
        }
        if (soundFile == null || soundFile.getNumFrames() == 0) {
            Toast.makeText(this, "This track can't be cut", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mSoundFile = soundFile;
        mWaveformView.setSoundFile(soundFile);
        mWaveformView.setListener(this);
        // The count is widened to long before multiplying. For example, 10,000 frames × 1,152
        // samples × 1,000 is 11.52 billion, past the int range; dividing by 44,100 gives 261,224
        // ms.
        mDurationMs = (int) ((long) soundFile.getNumFrames() * soundFile.getSamplesPerFrame() * 1000 / soundFile.getSampleRate());
        mStartMs = 0;
        mEndMs = mDurationMs;
        mStartMarker.setVisibility(View.VISIBLE);
        mEndMarker.setVisibility(View.VISIBLE);
        setButtonsEnabled(true);
        // the pixel scale needs the waveform's width, so wait for its layout
        mWaveformView.post(this::updateDisplay);
    }

    private void setButtonsEnabled(boolean enabled) {
        btnPlay.setEnabled(enabled);
        btnSave.setEnabled(enabled);
        btnPlay.setAlpha(enabled ? 1f : 0.4f);
        btnSave.setAlpha(enabled ? 1f : 0.4f);
    }

    private void updateDisplay() {
        // Pixels are recomputed from the stored milliseconds on every redraw, so the markers
        // follow the waveform's current scale.
        int startPos = mWaveformView.millisecsToPixels(mStartMs);
        int endPos = mWaveformView.millisecsToPixels(mEndMs);
        mWaveformView.setSelection(startPos, endPos);
        // Subtracting MARKER_CENTER puts the marker's middle on the selection edge: a start at 300
        // px places the marker view at 210.
        mStartMarker.setTranslationX(startPos - MARKER_CENTER);
        mEndMarker.setTranslationX(endPos - MARKER_CENTER);
        txtStart.setText("Start " + audio_activity_tab.getTimeForTrackFormat(mStartMs, true));
        txtEnd.setText("End " + audio_activity_tab.getTimeForTrackFormat(mEndMs, true));
        txtInfo.setText("Length " + audio_activity_tab.getTimeForTrackFormat(mEndMs - mStartMs, true));
    }

    private int markerPos(MarkerViewCutter marker) {
        return mWaveformView.millisecsToPixels(marker == mStartMarker ? mStartMs : mEndMs);
    }

    /** Moves a marker to pixel pos of the waveform; the start never passes the end. */
    private void moveMarker(MarkerViewCutter marker, int pos) {
        // The position is clamped to the waveform's pixel range, and the time is capped at
        // mDurationMs in case the last pixel maps past the track's end. Start and end may meet,
        // which gives an empty part that onSave refuses.
        pos = Math.max(0, Math.min(pos, mWaveformView.maxPos()));
        int ms = Math.min(mWaveformView.pixelsToMillisecs(pos), mDurationMs);
        if (marker == mStartMarker) {
            // A start dragged to 5,000 ms while the end is at 4,000 stops at 4,000.
            mStartMs = Math.min(ms, mEndMs);
        } else {
            mEndMs = Math.max(ms, mStartMs);
        }
        updateDisplay();
    }

    // ---------------------------------------------------------------- markers

    @Override
    public void markerTouchStart(MarkerViewCutter thiz, float pos) {
        // The finger and marker positions are recorded once, so each move is measured from the
        // start of the drag instead of adding up small steps.
        mTouchStartX = pos;
        mTouchStartPos = markerPos(thiz);
    }

    @Override
    public void markerTouchMove(MarkerViewCutter thiz, float pos) {
        // Example: a marker at 200 px, a touch that began at 50 and a finger now at 80 move the
        // marker to 230.
        moveMarker(thiz, (int) (mTouchStartPos + pos - mTouchStartX));
    }

    @Override
    public void markerTouchEnd(MarkerViewCutter thiz) {
    }

    @Override
    public void markerLeft(MarkerViewCutter thiz, int velocity) {
        // Key nudges: velocity is the step in pixels, subtracted for left and added for right.
        moveMarker(thiz, markerPos(thiz) - velocity);
    }

    @Override
    public void markerRight(MarkerViewCutter thiz, int velocity) {
        moveMarker(thiz, markerPos(thiz) + velocity);
    }

    @Override
    public void markerEnter(MarkerViewCutter thiz) {
        // Enter on a marker toggles playback, just like the Play button.
        onPlay();
    }

    @Override
    public void markerKeyUp() {
    }

    @Override
    public void markerFocus(MarkerViewCutter thiz) {
    }

    @Override
    public void markerDraw() {
    }

    // ---------------------------------------------------------------- waveform

    /** A touch on the waveform moves the nearer marker there and lets it follow the finger. */
    @Override
    public void waveformTouchStart(float x) {
        int startPos = markerPos(mStartMarker);
        int endPos = markerPos(mEndMarker);
        // Ties go to the start marker. With the start at 100 and the end at 300, a touch at 200
        // moves the start; if both markers sit on one spot, the start moves.
        mWaveformTouchMarker = Math.abs(x - startPos) <= Math.abs(x - endPos) ? mStartMarker : mEndMarker;
        moveMarker(mWaveformTouchMarker, (int) x);
    }

    @Override
    public void waveformTouchMove(float x) {
        moveMarker(mWaveformTouchMarker, (int) x);
    }

    @Override
    public void waveformTouchEnd() {
    }

    @Override
    public void waveformDraw() {
    }

    @Override
    public void waveformFling(float vx) {
    }

    // ---------------------------------------------------------------- playing

    private final Runnable mPlayChecker = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            // Because the check runs every 50 ms, playback can run up to about that long past
            // mEndMs before it stops.
            if (mPlayer.getCurrentPosition() >= mEndMs) {
                stopPlayer();
            } else {
                mHandler.postDelayed(this, 50);
            }
        }
    };

    /** Plays the selected part, or stops it when it is playing. */
    private void onPlay() {
        // A second press stops and releases the current player instead of starting another.
        if (mPlayer != null) {
            stopPlayer();
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mPath);
            mPlayer.prepare();
            // The completion listener covers a selection that ends at the very end of the track,
            // which the position check may not catch before playback finishes.
            mPlayer.setOnCompletionListener(mp -> stopPlayer());
            mPlayer.seekTo(mStartMs);
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // This releases the partly set-up player and resets the button, so the next Play
            // starts fresh.
            stopPlayer();
            Toast.makeText(this, "Can't play this track", Toast.LENGTH_SHORT).show();
            return;
        }
        btnPlay.setText("Stop");
        mHandler.postDelayed(mPlayChecker, 50);
    }

    private void stopPlayer() {
        // The pending check is removed first, so no further poll is queued after the release.
        mHandler.removeCallbacks(mPlayChecker);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        btnPlay.setText("Play");
    }

    // ---------------------------------------------------------------- saving

    /** Writes the selected frames on a worker thread, then hands the new file to the app. */
    private void onSave() {
        stopPlayer();
        // Times are turned into waveform frames, the unit WriteFile takes. A part shorter than one
        // frame gives equal start and end frames and is refused.
        final int startFrame = mWaveformView.secondsToFrames(mStartMs / 1000.0);
        final int endFrame = mWaveformView.secondsToFrames(mEndMs / 1000.0);
        if (endFrame <= startFrame) {
            Toast.makeText(this, "Select a longer part", Toast.LENGTH_SHORT).show();
            return;
        }
        // The length given to the app comes from the frames actually written, so it can differ
        // slightly from mEndMs - mStartMs.
        final int duration = (int) ((long) (endFrame - startFrame) * mSoundFile.getSamplesPerFrame() * 1000 / mSoundFile.getSampleRate());
        int dot = mName.lastIndexOf('.');
        // Example: "song.mp3" gives "song_cut" and ".mp3", and "song" gives "song_cut" and "". For
        // ".mp3" the dot is at index 0, so the whole name is kept and the extension is empty.
        final String title = (dot > 0 ? mName.substring(0, dot) : mName) + "_cut";
        final String extension = dot > 0 ? mName.substring(dot) : "";

        // The buttons stay off while writing. On success the screen closes; on failure they are
        // turned back on.
        setButtonsEnabled(false);
        txtInfo.setText("Saving...");
        new Thread(() -> {
            FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
            final File outFile = new File(FileUtils.TEMP_DIRECTORY_AUDIO, title + extension);
            // Any earlier cut with the same name is removed before writing.
            FileUtils.deleteFile(outFile);
            try {
                mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
                mHandler.post(() -> afterSaving(outFile, title, extension, duration));
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.post(() -> {
                    Toast.makeText(this, R.string.write_error, Toast.LENGTH_SHORT).show();
                    setButtonsEnabled(true);
                    updateDisplay();
                });
            }
        }).start();
    }

    private void afterSaving(File outFile, String title, String extension, int duration) {
        MusicData musicData = new MusicData();
        musicData.track_data = outFile.getAbsolutePath();
        musicData.track_duration = duration;
        musicData.track_Title = title;
        musicData.track_displayName = title + extension;
        // From here on the app uses the cut file as its music. The caller only sees RESULT_OK and
        // the "result" extra.
        MyApplication.getInstance().setMusicData(musicData);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", true);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before finishing so the player is released.
        stopPlayer();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases the player; the next Play starts again from the
        // selection start.
        stopPlayer();
    }
}
