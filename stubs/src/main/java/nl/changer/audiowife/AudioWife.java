// Stand-in for AudioWife: one shared player over android.media.MediaPlayer that drives a play
// view, a pause view, a seek bar and the run-time / total-time texts of the music screens.
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioWife {

    // How often the seek bar and run time move while playing.
    private static final int UPDATE_INTERVAL_MS = 100;

    private static AudioWife instance;

    private MediaPlayer mediaPlayer;
    private Handler handler;
    private View playView;
    private View pauseView;
    private SeekBar seekBar;
    private TextView runtimeView;
    private TextView totalTimeView;
    private final List<View.OnClickListener> playClickListeners = new ArrayList<>();
    private final List<View.OnClickListener> pauseClickListeners = new ArrayList<>();

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                updateProgress();
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public static AudioWife getInstance() {
        if (instance == null) {
            instance = new AudioWife();
        }
        return instance;
    }

    /**
     * Prepares a new player for the uri (a Uri.parse of a file path works). The views set
     * afterwards are bound to this player.
     */
    public AudioWife init(Context context, Uri uri) {
        handler = new Handler(Looper.getMainLooper());
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            throw new IllegalStateException("Cannot prepare " + uri, e);
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressUpdate);
                updateProgress();
                showPlayView();
            }
        });
        return this;
    }

    public AudioWife setPlayView(View view) {
        playView = view;
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                for (View.OnClickListener listener : playClickListeners) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public AudioWife setPauseView(View view) {
        pauseView = view;
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                for (View.OnClickListener listener : pauseClickListeners) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public AudioWife setSeekBar(SeekBar bar) {
        seekBar = bar;
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return this;
    }

    public AudioWife setRuntimeView(TextView view) {
        runtimeView = view;
        runtimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
        return this;
    }

    public AudioWife setTotalTimeView(TextView view) {
        totalTimeView = view;
        totalTimeView.setText(formatTime(mediaPlayer.getDuration()));
        return this;
    }

    public void addOnPlayClickListener(View.OnClickListener listener) {
        playClickListeners.add(listener);
    }

    public void addOnPauseClickListener(View.OnClickListener listener) {
        pauseClickListeners.add(listener);
    }

    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        if (playView != null) {
            playView.setVisibility(View.GONE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(progressUpdate);
        handler.post(progressUpdate);
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressUpdate);
        showPlayView();
    }

    /**
     * Frees the player. The added click listeners belonged to it and are dropped; the next init
     * starts clean. Does nothing when there is no player.
     */
    public void release() {
        if (mediaPlayer == null) {
            return;
        }
        handler.removeCallbacks(progressUpdate);
        mediaPlayer.release();
        mediaPlayer = null;
        playClickListeners.clear();
        pauseClickListeners.clear();
    }

    private void showPlayView() {
        if (playView != null) {
            playView.setVisibility(View.VISIBLE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(View.GONE);
        }
    }

    private void updateProgress() {
        int position = mediaPlayer.getCurrentPosition();
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
        if (runtimeView != null) {
            runtimeView.setText(formatTime(position));
        }
    }

    private static String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
