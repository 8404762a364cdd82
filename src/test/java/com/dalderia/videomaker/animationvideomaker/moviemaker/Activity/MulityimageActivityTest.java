/*
 * leaveEndTitleState writes SelectedImage and MyApplication's selection, then openEditor builds
 * the editor, which asks for an ImageCreatorService render. Robolectric only records started
 * services, so runService builds the service and calls onHandleIntent on a new thread; a failure
 * there is stored in serviceFailure and rethrown by idle on the test thread. waitForRender polls
 * ImageCreatorService.isImageComplate while idling the main looper so the editor's posted work
 * runs. The export test runs the second recorded service, waits for VideoViewActivity and inspects
 * the output with ffprobe and ffmpeg processes, which must be on the PATH. Static flags are reset
 * in setUp and tearDown because they outlive each test.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers.ClgSingleFingerView;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.music.audio_activity_tab;
import com.dalderia.videomaker.animationvideomaker.moviemaker.service.ImageCreatorService;
import com.dalderia.videomaker.animationvideomaker.moviemaker.themes.THEMES;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import run.AppHost;

/**
 * The slideshow editor (MulityimageActivity) as AddEndTitleActivity's Next opens it, its tabs,
 * and the export through ImageCreatorService, ProgressActivity and ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class MulityimageActivityTest {
    private Application app;
    private MyApplication application;
    private File music;
    /**
     * Written by the service's worker thread and read by the test thread, hence volatile.
     */
    private volatile Throwable serviceFailure;

    @Before
    public void setUp() throws IOException {
        AppHost.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        application = MyApplication.getInstance();
        // FileUtils keeps the folders of the first test run in this JVM: make them again.
        FileUtils.TEMP_DIRECTORY.mkdirs();
        FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
        FileUtils.TEMP_DIRECTORY_TITLES.mkdirs();
        // Static flags outlive each test; isImageComplate starts false so that waitForRender waits
        // for this test's own render.
        MyApplication.isStartVideoCreateService = false;
        MyApplication.isBreak_servicess = false;
        ImageCreatorService.isImageComplate = false;
        // The theme music the editor copies out, as the device's media framework knows it (4.05 s).
        music = new File(FileUtils.TEMP_DIRECTORY_AUDIO, "temp.mp3");
        // Robolectric's player and metadata retriever know a path only once it is registered; a
        // 4049 ms duration with no preparation delay lets the editor's player prepare the copied
        // theme music and read its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(4049, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(music.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4049");
    }

    /** Other tests in this JVM start from the app's usual output size and flags. */
    @After
    public void tearDown() {
        // Ratio choices change these statics, so they are put back to 400×400, ratio 0, with all
        // flags off.
        MyApplication.sqare_V_width = 400;
        MyApplication.sqare_V_hight = 400;
        MyApplication.ratioIndex = 0;
        MyApplication.isBreak = false;
        MyApplication.isBreak_servicess = false;
        MyApplication.isStartVideoCreateService = false;
    }

    /**
     * What the multi-photo flow leaves when AddEndTitleActivity's Next is pressed: the selection
     * screen (the render reports through it) with the Shine theme picked, and SelectedImage
     * holding img00 (start title), the photos and the end title after them, selected in that order.
     */
    private void leaveEndTitleState(int photos) throws IOException {
        SelectOptionActivity select = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
        select.findViewById(R.id.multipleRL).performClick();
        // Clicking the multiple option starts an activity; reading it here removes it, so later
        // reads of started activities don't see it.
        shadowOf(select).getNextStartedActivity();
        File dest = new File(FileUtils.mSdCard, "SelectedImage");
        // SelectedImage is deleted and rebuilt so that no files from an earlier test are left
        // among the slots.
        FileUtils.deleteFile(dest);
        AppHost.makePictures(dest, "img0", photos, 0);
        File titles = new File(FileUtils.TEMP_DIRECTORY_TITLES, "made");
        AppHost.makePictures(titles, "title", 2, 4);
        // For 3 photos, title1 becomes img00 and title2 becomes img04, around the photo files made
        // above.
        new File(titles, "title1.jpg").renameTo(new File(dest, "img00.jpg"));
        new File(titles, "title2.jpg").renameTo(new File(dest, String.format("img%02d.jpg", photos + 1)));
        ArrayList<ImageData> list = new ArrayList<>();
        // One entry per file, photos + 2 in all, in file-name order, which is the order the render
        // uses.
        for (int i = 0; i < photos + 2; i++) {
            ImageData data = new ImageData();
            data.setImagePath(new File(dest, String.format("img%02d.jpg", i)).getAbsolutePath());
            list.add(data);
        }
        application.setSelectedImages(list);
        // Flags as the end-title step leaves them: titles are already in the selection, and the
        // editor was not opened for editing.
        application.isTitlesAdded = true;
        application.isEditModeEnable = false;
    }

    private MulityimageActivity openEditor() {
        return Robolectric.buildActivity(MulityimageActivity.class,
                new Intent(app, MulityimageActivity.class)).setup().get();
    }

    /** Runs a started IntentService as the system does: created, then onHandleIntent on a worker. */
    private void runService(final Intent intent) throws Exception {
        // create() runs only onCreate; the work done for a start request is called separately
        // below.
        final ImageCreatorService service =
                Robolectric.buildIntentService(ImageCreatorService.class, intent).create().get();
        // onHandleIntent is protected, so it is reached through reflection with setAccessible.
        final Method handle = ImageCreatorService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // A separate thread keeps the main looper under the test's control; any throwable,
        // including the InvocationTargetException wrapping the service's own, is kept for idle to
        // report.
        new Thread(() -> {
            try {
                handle.invoke(service, intent);
            } catch (Throwable t) {
                serviceFailure = t;
            }
        }).start();
    }

    private void idle(long ms) throws InterruptedException {
        // The 20 ms sleep gives the worker time to post, and then idleFor runs the main-looper
        // tasks due within ms.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Rethrows a worker failure on the test thread, since an exception on the worker thread
        // alone wouldn't fail the test.
        if (serviceFailure != null) {
            throw new AssertionError(serviceFailure);
        }
    }

    private void waitForRender() throws InterruptedException {
        // Up to 1200 rounds of about 70 ms each (20 ms sleep plus 50 ms idle) before the final
        // assert fails.
        for (int i = 0; i < 1200 && !ImageCreatorService.isImageComplate; i++) {
            idle(50);
        }
        assertTrue(ImageCreatorService.isImageComplate);
    }

    private View click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        view.performClick();
        idle(100);
        return view;
    }

    /**
     * Idles first so the RecyclerView has laid out its rows; a position that isn't bound gives
     * null and a NullPointerException.
     */
    private View row(Activity activity, int recyclerId, int position) throws InterruptedException {
        idle(100);
        RecyclerView recycler = activity.findViewById(recyclerId);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Takes the oldest start recorded for a result, checks its request code and returns the target
     * class name.
     */
    private static String startedFor(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent.getComponent().getClassName();
    }

    @Test
    public void endTitleNextPreviewsAndExportsTheSlideshow() throws Exception {
        leaveEndTitleState(3);
        MulityimageActivity editor = openEditor();

        // The first started service is the render the editor asked for on opening.
        Intent render = shadowOf(app).getNextStartedService();
        assertEquals("Shine", render.getStringExtra(ImageCreatorService.EXTRA_SELECTED_THEME));
        // The loader stays up while no frames exist, since the render service hasn't run yet.
        idle(500);
        assertEquals(View.VISIBLE, visibility(editor, R.id.flLoader));

        runService(render);
        waitForRender();
        // 5 pictures (titles included): 22 transition frames each, the last one held 8 more times.
        assertEquals(5 * 30, application.videoImages.size());
        SeekBar seekBar = editor.findViewById(R.id.sbPlayTime);
        // Waits up to 100 rounds for the seek bar to pass 10, which shows that playback of the
        // frames has begun.
        for (int i = 0; i < 100 && seekBar.getProgress() < 10; i++) {
            idle(100);
        }
        assertEquals(View.GONE, visibility(editor, R.id.flLoader));
        // It plays on until the end title has come in (frame 3 × 30 + 21).
        assertTrue(seekBar.getMax() > 3 * 30 + 21);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.previewImageView1)).getDrawable();
        // 400 pixels wide matches the 400×400 output size that tearDown restores.
        assertEquals(400, shown.getBitmap().getWidth());
        // mPlayer is private, so it is read through reflection.
        MediaPlayer player = ReflectionHelpers.getField(editor, "mPlayer");
        assertTrue(player.isPlaying());
        assertEquals(music.getAbsolutePath(), application.getMusicData().track_data);
        // The music file has the same byte length as Shine's raw theme music, so it is a copy of
        // that resource.
        assertEquals(rawLength(THEMES.Shine.getThemeMusic()), music.length());

        // A border frame from the Edit tab goes into the layer laid over the video.
        click(editor, R.id.ll_iveditview_click);
        click(editor, R.id.ll_ivFramerecycle_click);
        row(editor, R.id.recyclerFrameEffect, 1).findViewById(R.id.imageView).performClick();
        AppHost.screenshot(editor, "job10_editor");

        // The track the user picked lies at a path with a space in it.
        File spaced = new File(FileUtils.TEMP_DIRECTORY_AUDIO, "my song.mp3");
        // The music is renamed, so the export has to cope with a path that contains a space.
        assertTrue(music.renameTo(spaced));
        application.getMusicData().track_data = spaced.getAbsolutePath();

        click(editor, R.id.iv_next_done);
        // The editor starts ProgressActivity after a delay; 600 ms of looper time lets that start
        // run.
        idle(600);
        ProgressActivity progress = AppHost.follow(editor, ProgressActivity.class).get();
        final ArrayList<String> shownProgress = new ArrayList<>();
        // iv_textprocess is static; the watcher records each text set on it so the first and last
        // progress messages can be checked.
        ProgressActivity.iv_textprocess.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shownProgress.add(s.toString());
            }
        });
        // The next recorded service is the export job started from the progress screen.
        runService(shadowOf(app).getNextStartedService());
        Intent play = null;
        // Up to 2400 polls; each read removes a started activity, so other starts are passed over
        // until the player is opened.
        for (int i = 0; i < 2400 && play == null; i++) {
            idle(50);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(VideoViewActivity.class.getName())) {
                play = started;
            }
        }
        assertNotNull(play);
        assertTrue(progress.isFinishing());
        assertEquals("Creating Your Video (0%)...", shownProgress.get(0));
        Matcher last = Pattern.compile("Creating Your Video \\((\\d+)%\\)\\.\\.\\.")
                .matcher(shownProgress.get(shownProgress.size() - 1));
        // The last message must be in the same format and show at least 90 %.
        assertTrue(last.matches() && Integer.parseInt(last.group(1)) >= 90);

        // 5 pictures × 2.5 s, 1:1 at 400×400, a video and an audio stream.
        File video = new File(play.getStringExtra("filepath"));
        // The video goes in the app's output folder, the folder UserCreationActivity lists below.
        assertEquals(FileUtils.APP_OTTPUTDIRECTORY, video.getParentFile());
        String probe = run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "compact", video.getPath());
        assertTrue(probe, probe.contains("stream|codec_type=video|width=400|height=400"));
        assertTrue(probe, probe.contains("stream|codec_type=audio"));
        Matcher length = Pattern.compile("format\\|duration=([0-9.]+)").matcher(probe);
        assertTrue(probe, length.find());
        // 5 pictures at 2.5 s each make 12.5 s, with 0.3 s allowed either way.
        assertEquals(12.5, Double.parseDouble(length.group(1)), 0.3);
        // The top edge of the first frame shows the pink border (233, 30, 99), not the purple title.
        byte[] rgb = firstFrameRgb(video);
        // Byte offset of row 5, column 200, at 3 bytes a pixel: (5 × 400 + 200) × 3 = 6600.
        int top = (5 * 400 + 200) * 3;
        // Red and blue must be within 40 of 233 and 99, and green below 70.
        assertTrue(Math.abs((rgb[top] & 0xff) - 233) < 40 && (rgb[top + 1] & 0xff) < 70
                && Math.abs((rgb[top + 2] & 0xff) - 99) < 40);
        // After the export the selection is emptied.
        assertTrue(application.getSelectedImages().isEmpty());
        // The media scan that clearAllSelection ran has closed its cursor.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(open.getMessage()).contains("Cursor"));
        }

        // The intent the export sent is reused to open the player, which must point its VideoView
        // at the new file.
        VideoViewActivity player2 = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) player2.findViewById(R.id.videoView)).getVideoPath());
        UserCreationActivity creations = Robolectric.buildActivity(UserCreationActivity.class).setup().get();
        // The creations list puts the new video in its first row.
        View first = row(creations, R.id.rvCreation, 0);
        assertEquals(video.getName(), ((TextView) first.findViewById(R.id.tvCreationName)).getText().toString());
    }

    @Test
    public void tabsOpenTheirPanelsAndScreens() throws Exception {
        leaveEndTitleState(2);
        // First launch: the bundled theme is not unpacked yet.
        FileUtils.deleteFile(new File(app.getFilesDir(), "Theme_Zip"));
        MulityimageActivity editor = openEditor();
        // Removes the render request so that later reads see only the services started by the
        // clicks below.
        shadowOf(app).getNextStartedService();

        click(editor, R.id.ll_ivStyle_theme_click);
        assertEquals(View.VISIBLE, visibility(editor, R.id.ll_styletheme_layout));
        // One row for each THEMES value.
        assertEquals(THEMES.values().length, ((RecyclerView) editor.findViewById(R.id.rvThemes)).getAdapter().getItemCount());

        click(editor, R.id.ll_ivoverlay_click);
        assertEquals(View.GONE, visibility(editor, R.id.ll_styletheme_layout));
        assertEquals(View.VISIBLE, visibility(editor, R.id.ll_overlay_layout));
        // The bundled theme1 from the Theme_Zip folder, then the theme store.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.effectLayout)).getChildCount());
        click(editor, R.id.imgStore);
        // The store is opened with request code 100.
        assertEquals(ThemeStoreActivity.class.getName(), startedFor(editor, 100));

        click(editor, R.id.ll_iveditview_click);
        assertEquals(View.VISIBLE, visibility(editor, R.id.ll_edit_view));
        click(editor, R.id.ll_ivFramerecycle_click);
        assertEquals(View.VISIBLE, visibility(editor, R.id.ll_frame_layout));
        assertEquals(5, ((RecyclerView) editor.findViewById(R.id.recyclerFrameEffect)).getAdapter().getItemCount());

        // A text written in TextnewActivity and a sticker of the bundled pack each become a
        // movable sticker over the preview.
        ViewGroup stickers = editor.findViewById(R.id.llContainer);
        int before = stickers.getChildCount();
        click(editor, R.id.ibAddText);
        ShadowActivity.IntentForResult text = shadowOf(editor).getNextStartedActivityForResult();
        // TextnewActivity is opened with request code 5555; its result is handed back through
        // receiveResult, the way the system would deliver it.
        assertEquals(5555, text.requestCode);
        TextnewActivity writer = Robolectric.buildActivity(TextnewActivity.class, text.intent).setup().get();
        ((EditText) writer.findViewById(R.id.edText)).setText("Happy day");
        writer.findViewById(R.id.imgTextOk).performClick();
        shadowOf(editor).receiveResult(text.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        assertEquals(before + 1, stickers.getChildCount());

        click(editor, R.id.ibAddStrickers);
        assertEquals(View.VISIBLE, visibility(editor, R.id.stickerLayout));
        // The bundled sticker pack has four entries; tapping the first adds a ClgSingleFingerView
        // to the container.
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.rvselect_strickers)).getAdapter().getItemCount());
        row(editor, R.id.rvselect_strickers, 0).performClick();
        assertEquals(before + 2, stickers.getChildCount());
        assertTrue(stickers.getChildAt(before + 1) instanceof ClgSingleFingerView);
        click(editor, R.id.stickerMore);
        assertEquals(StickerStoreActivity.class.getName(), startedFor(editor, 444));

        click(editor, R.id.ibAddDuration);
        assertEquals(View.VISIBLE, visibility(editor, R.id.rvDuration));
        // The first duration row is 1.0 s.
        assertEquals("1.0 Sec.", ((TextView) row(editor, R.id.rvDuration, 0).findViewById(R.id.text1_chechk)).getText().toString());

        click(editor, R.id.ll_ibRatio_click);
        assertEquals(View.VISIBLE, visibility(editor, R.id.ratioRecylerviewRL));
        // Ratio row 2 is 16:9.
        assertEquals("16:9", ((TextView) row(editor, R.id.ratioRecylerview, 2).findViewById(R.id.textRatio)).getText().toString());

        click(editor, R.id.ll_ibAddPhoto_click);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(4444, gallery.requestCode);
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is opened with onActivity set, so it returns its picks to the editor with
        // request code 4444.
        assertTrue(gallery.intent.getBooleanExtra("onActivity", false));

        click(editor, R.id.ll_ibAddMusic_click);
        // The music picker is opened with request code 101.
        assertEquals(audio_activity_tab.class.getName(), startedFor(editor, 101));
    }

    @Test
    public void choosingDurationOrRatioRendersAgain() throws Exception {
        leaveEndTitleState(2);
        MulityimageActivity editor = openEditor();
        shadowOf(app).getNextStartedService();

        click(editor, R.id.ll_iveditview_click);
        click(editor, R.id.ibAddDuration);
        // Picking a new duration stops the running render, sets isBreak_servicess and shows the
        // loader. After 1 s of looper time the flag is clear again and a new Shine render is
        // started.
        row(editor, R.id.rvDuration, 0).findViewById(R.id.text1_chechk).performClick();
        assertEquals(1.0f, application.getSecond(), 0f);
        assertTrue(MyApplication.isBreak_servicess);
        assertEquals(ImageCreatorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, visibility(editor, R.id.flLoader));
        idle(1000);
        assertFalse(MyApplication.isBreak_servicess);
        assertEquals("Shine", shadowOf(app).getNextStartedService().getStringExtra(ImageCreatorService.EXTRA_SELECTED_THEME));

        click(editor, R.id.ll_ibRatio_click);
        row(editor, R.id.ratioRecylerview, 1).findViewById(R.id.imgRatio).performClick();
        // Ratio row 1 gives a 700×1250 output and ratioIndex 1, and it restarts the render as
        // well; tearDown puts the statics back.
        assertEquals(700, MyApplication.sqare_V_width);
        assertEquals(1250, MyApplication.sqare_V_hight);
        assertEquals(1, MyApplication.ratioIndex);
        assertNotNull(shadowOf(app).getNextStoppedService());
        idle(1000);
        assertEquals("Shine", shadowOf(app).getNextStartedService().getStringExtra(ImageCreatorService.EXTRA_SELECTED_THEME));
    }

    @Test
    public void anotherThemeStopsTheRenderAndStartsItsOwn() throws Exception {
        leaveEndTitleState(1);
        MulityimageActivity editor = openEditor();
        // The Shine request is kept so it can be run after the theme has changed.
        Intent shineRender = shadowOf(app).getNextStartedService();

        // The current theme is left as it is.
        row(editor, R.id.rvThemes, 0).performClick();
        assertNull(shadowOf(app).getNextStartedService());

        // Choosing Dance sets it as the theme and starts a render for it.
        row(editor, R.id.rvThemes, 1).performClick();
        assertEquals(THEMES.Dance, application.selectedTheme);
        assertEquals("Dance", application.getCurrentTheme());
        assertEquals("Dance", shadowOf(app).getNextStartedService().getStringExtra(ImageCreatorService.EXTRA_SELECTED_THEME));

        // The job started for Shine ends without listing a frame.
        runService(shineRender);
        waitForRender();
        assertTrue(application.videoImages.isEmpty());
    }

    @Test
    public void backClosesPanelsThenAsksBeforeDroppingTheWork() throws Exception {
        leaveEndTitleState(2);
        MulityimageActivity editor = openEditor();
        shadowOf(app).getNextStartedService();

        click(editor, R.id.ll_iveditview_click);
        click(editor, R.id.ibAddStrickers);
        // The first back only closes the open sticker panel, and no dialog is shown yet.
        click(editor, R.id.ivBack);
        assertEquals(View.GONE, visibility(editor, R.id.stickerLayout));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(editor, R.id.ivBack);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Cancel keeps the editor and the 4 selected pictures, 2 photos plus 2 titles.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(ask.isShowing());
        assertFalse(editor.isFinishing());
        assertEquals(4, application.getSelectedImages().size());

        click(editor, R.id.ivBack);
        // OK finishes the editor, stops the render, sets both break flags and empties both the
        // selection and the frames.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(editor.isFinishing());
        assertEquals(ImageCreatorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(MyApplication.isBreak && MyApplication.isBreak_servicess);
        assertTrue(application.getSelectedImages().isEmpty());
        assertTrue(application.videoImages.isEmpty());
    }

    @Test
    public void musicPlaysAgainAfterThePickerOrTheExitDialogIsLeft() throws Exception {
        leaveEndTitleState(1);
        MulityimageActivity editor = openEditor();
        shadowOf(app).getNextStartedService();
        // The player is created after opening; this waits up to 50 rounds for the field to be set.
        for (int i = 0; i < 50 && ReflectionHelpers.getField(editor, "mPlayer") == null; i++) {
            idle(100);
        }
        // Out of the music picker without a track, then pause and play.
        click(editor, R.id.ll_ibAddMusic_click);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        // The picker comes back cancelled with no data, as when the user leaves without a track.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertPlaysAfterPauseAndPlay(editor);

        // Back, Cancel in the exit dialog, then pause and play.
        click(editor, R.id.ivBack);
        // Cancel in the exit dialog returns to the editor, and the music must be able to resume.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertPlaysAfterPauseAndPlay(editor);
    }

    /** A player asked to start in a state it cannot start from fails as on a device. */
    private void assertPlaysAfterPauseAndPlay(MulityimageActivity editor) throws InterruptedException {
        MediaPlayer player = ReflectionHelpers.getField(editor, "mPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Two taps: the first pauses, the second plays.
        click(editor, R.id.video_clicker);
        click(editor, R.id.video_clicker);
        // The field is read again instead of reusing the local player, so the check holds even if
        // the editor has made a new player.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(editor, "mPlayer")).isPlaying());
    }

    @Test
    public void exportStopsWhenTheMusicCannotBePrepared() throws Exception {
        // The track is gone by the time the export cuts it.
        exportWithout(music);
        // With the track gone, progress never gets past 0 %.
        assertEquals("Creating Your Video (0%)...", ProgressActivity.iv_textprocess.getText().toString());
    }

    @Test
    public void exportStopsWhenTheVideoCannotBeMade() throws Exception {
        // The overlay layer is gone by the time ffmpeg lays it over the frames.
        exportWithout(new File(FileUtils.APP_DIRECTORY, "bitmap_temp.png"));
    }

    /** Exports with the given file deleted once the progress screen is up: no video, the screen closes. */
    private void exportWithout(File gone) throws Exception {
        leaveEndTitleState(1);
        MulityimageActivity editor = openEditor();
        runService(shadowOf(app).getNextStartedService());
        waitForRender();
        // Waits up to 50 rounds for the editor to record its music, which the export needs.
        for (int i = 0; i < 50 && application.getMusicData() == null; i++) {
            idle(100);
        }

        click(editor, R.id.iv_next_done);
        idle(600);
        ProgressActivity progress = AppHost.follow(editor, ProgressActivity.class).get();
        // The file is deleted only after the progress screen is up; the assert shows it existed.
        assertTrue(gone.delete());
        runService(shadowOf(app).getNextStartedService());
        // Waits up to 400 rounds for the export to clear its running flag.
        for (int i = 0; i < 400 && MyApplication.isStartVideoCreateService; i++) {
            idle(50);
        }
        assertFalse(MyApplication.isStartVideoCreateService);
        idle(200);
        Intent started;
        // Drains every recorded start; none may be the player.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent().getClassName().equals(VideoViewActivity.class.getName()));
        }
        assertTrue(progress.isFinishing());
    }

    @Test
    public void progressWithoutAnOverlayStillWritesTheLayer() {
        // With the static overlay null, the progress screen must still write bitmap_temp.png and
        // start the export.
        MulityimageActivity.final_last_bitmapoverlay = null;
        Robolectric.buildActivity(ProgressActivity.class).setup();
        assertTrue(new File(FileUtils.APP_DIRECTORY, "bitmap_temp.png").exists());
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    /**
     * The byte length of a raw resource, found by reading it to the end.
     */
    private long rawLength(int id) throws IOException {
        InputStream in = app.getResources().openRawResource(id);
        long length = readAll(in).length;
        in.close();
        return length;
    }

    private static String run(String... command) throws IOException, InterruptedException {
        // stderr is merged into stdout and all output is read before waitFor, so the process can't
        // stall on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(readAll(process.getInputStream()));
        process.waitFor();
        return out;
    }

    /** The first frame of the video as 400×400 RGB bytes. */
    private static byte[] firstFrameRgb(File video) throws IOException, InterruptedException {
        // Decodes one frame to raw 24-bit RGB on stdout, which gives 400 × 400 × 3 = 480000 bytes
        // for a 400×400 video.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = readAll(process.getInputStream());
        process.waitFor();
        assertEquals(400 * 400 * 3, rgb.length);
        return rgb;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int n;
        // Reads until end of stream, in blocks of up to 64 KiB.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
