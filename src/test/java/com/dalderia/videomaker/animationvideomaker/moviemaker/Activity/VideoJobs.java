package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileZipOperation;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;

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

/** Shared steps of the editor job tests: the store and text round trips, host ffmpeg/ffprobe and waiting for worker threads. */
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

    /**
     * With an editor's overlay panel open: picks the bundled theme, then "Bubbles", which the
     * theme store hands back once it is unpacked.
     */
    static void bundledThenStoreTheme(Activity editor) throws IOException {
        LinearLayout themes = editor.findViewById(R.id.effectLayout);
        themes.getChildAt(0).findViewById(R.id.effectItem).performClick();
        assertEquals("/theme1", MyApplication.themeName);
        editor.findViewById(R.id.llMoreEffect).performClick();
        Intent store = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ThemeStoreActivity.class.getName(), store.getComponent().getClassName());
        FileZipOperation.unzip(editor.getAssets().open("theme1.zip"), Glob.getZipPath(editor) + "Bubbles");
        shadowOf(editor).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("result", "Bubbles"));
        assertEquals("/Bubbles", MyApplication.themeName);
        assertEquals(2, themes.getChildCount());
    }

    /** Adds an editor's first bundled sticker, then takes "Party", which the sticker store hands back. */
    static void bundledStickerThenStoreSet(Activity editor) throws IOException {
        ViewGroup stickers = editor.findViewById(R.id.llContainer);
        editor.findViewById(R.id.ll_ibAddStrickers).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickerLayout).getVisibility());
        item(editor.findViewById(R.id.rvselect_strickers), 0).performClick();
        assertEquals(1, stickers.getChildCount());
        editor.findViewById(R.id.stickerMore).performClick();
        Intent stickerStore = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(StickerStoreActivity.class.getName(), stickerStore.getComponent().getClassName());
        FileZipOperation.unzip(editor.getAssets().open("stiker.zip"), Glob.getStickerPath(editor) + "Party");
        shadowOf(editor).receiveResult(stickerStore, Activity.RESULT_OK, new Intent().putExtra("result", "Party"));
    }

    /** Writes words on an editor's text screen and hands its OK back to the editor. */
    static TextnewActivity writeText(Activity editor, String words) {
        editor.findViewById(R.id.ll_text_click).performClick();
        Intent textIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextnewActivity text = Robolectric.buildActivity(TextnewActivity.class, textIntent).setup().get();
        ((EditText) text.findViewById(R.id.edText)).setText(words);
        text.findViewById(R.id.imgTextOk).performClick();
        shadowOf(editor).receiveResult(textIntent, Activity.RESULT_OK, null);
        return text;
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
