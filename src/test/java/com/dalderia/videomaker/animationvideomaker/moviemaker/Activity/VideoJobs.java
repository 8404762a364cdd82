package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the editor job tests: host ffmpeg/ffprobe and waiting for worker threads. */
final class VideoJobs {

    /** The item view at position, after the list is idled and laid out at a fixed size. */
    static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private VideoJobs() {
    }

    /** Runs the host's ffmpeg with the given arguments (after -y) and checks that it succeeded. */
    static File ffmpeg(File out, String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getAbsolutePath());
        out.getParentFile().mkdirs();
        assertEquals("ffmpeg " + cmd, 0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    /**
     * ffprobe's view of a file, one "key=value" a line: each stream's codec_type, codec_name,
     * width and height, then the container's duration.
     */
    static String probe(File file) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,codec_name,width,height:format=duration", "-of", "default=nw=1",
                file.getAbsolutePath()).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = r.readLine()) != null) {
            sb.append(line).append('\n');
        }
        p.waitFor();
        return sb.toString();
    }

    /** The container duration that probe reported, in seconds. */
    static double duration(String probe) {
        for (String line : probe.split("\n")) {
            if (line.startsWith("duration=")) {
                return Double.parseDouble(line.substring("duration=".length()));
            }
        }
        return -1;
    }

    /**
     * Opens the player screen the editor started and checks that it plays the video once the
     * VideoView reports it prepared (Robolectric's VideoView opens no player itself).
     */
    static void assertPlays(Intent started, File video) {
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, started).setup().get();
        VideoView view = player.findViewById(R.id.videoView);
        ShadowVideoView shadowView = shadowOf(view);
        assertEquals(video.getAbsolutePath(), shadowView.getVideoPath());
        shadowView.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(view.isPlaying());
    }

    /**
     * Runs the main looper and sleeps 50 ms in turn until the condition holds; fails after about
     * timeoutMs of sleeping. (The clock that this package reads is Robolectric's, so the time is
     * counted in sleeps.)
     */
    static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        for (long slept = 0; ; slept += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (slept > timeoutMs) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
