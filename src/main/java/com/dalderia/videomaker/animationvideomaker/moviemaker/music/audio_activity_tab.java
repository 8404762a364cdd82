/*
 * Lets the user pick a music track from one of three pager tabs, play it in a bottom player bar,
 * and pass it to the audio cutter screen, returning a boolean "result" extra to its caller. Taps
 * in the tab fragments arrive through onclick, onclick2 and onclick3, which store filepath and
 * hand the path to new_method_play, where the AudioWife singleton is rebuilt around the bar's
 * views. The previous and next arrows walk MyApplication.musicList through the shared static
 * MyApplication.currentPos, which tab switches reset to -1. A second path, saveRingtone, turns
 * start and end times into frames and hands them to SaveRingtoneThread, whose success callback
 * stores a MusicData in MyApplication and finishes with result true.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.MusicData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Soundfile.CheapSoundFile;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.IOException;

import nl.changer.audiowife.AudioWife;

public class audio_activity_tab extends AppCompatActivity implements Fragment_selectAudio.onClickAudio, OnlineMusicFragment.onClickAudio3, Fragment_FileselectAudio.onClickAudio2, WaveformView.WaveformListener {

    /**
     * Static and assigned in onCreate, so it holds the view of the most recently created instance;
     * new_method_play writes the track name into it.
     */
    public static TextView txtName;
    /**
     * Path of the last selected track; it stays null until one of the onclick methods runs, and
     * the add button checks for that.
     */
    String filepath;
    ImageView img_online, img_offline, img_file, img_music_icon;
    ViewPager viewPager;
    OnlineMusicFragment onlineMusicFragment;
    Fragment_selectAudio fragment_selectAudio;
    Fragment_FileselectAudio fragment_fileselectAudio;
    SeekBar seekbar_music;
    TextView left_pointer_music, right_pointer_music;
    ProgressBar progress_bar1;
    /**
     * Both times are parsed with Integer.parseInt as milliseconds in saveRingtone; "00" parses to
     * 0.
     */
    String startTime_music = "00";
    String endTime_music;
    ImageView card_add_music, iv_play, iv_music_pause;
    private ImageView iv_prev, iv_next;
    public static MediaPlayer mp;
    Boolean plypush_music = false;
    public LinearLayout botoomm;
    Context context;
    WaveformView mWaveformView;
    /**
     * Created in onCreate; SaveRingtoneThread posts its success and error callbacks through it.
     */
    Handler mHandler;
    File mFile;
    /**
     * Loaded by saveRingtone and read by SaveRingtoneThread when it writes the cut range.
     */
    CheapSoundFile mSoundFile;
    String mExtension;
    String mFilename;
    MusicData selectedMusicData;
    /**
     * SaveRingtoneThread closes this dialog only when it is not null.
     */
    Dialog progressDialog = null;
    private int playMode = -1;
    private String nextPath, prevPath;

    /**
     * saveRingtone later replaces this default with filepath.
     */
    public audio_activity_tab() {
        mFilename = "record";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_tab);
        context = this;

        // A Handler built with no arguments uses the looper of the thread running onCreate, which
        // is the main thread.
        mHandler = new Handler();

        Ads.showFullScreenAd(this, false);

        Ads.showBannerAds(this);

        Ads.showGoogleNativeAds(this, null, true);

        mWaveformView = findViewById(R.id.waveform);
        mWaveformView.setListener(this);

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(v -> {
            Intent returnIntent = new Intent();
            // The caller gets RESULT_OK in every case, so it must read the "result" extra; false
            // here means no music was chosen.
            returnIntent.putExtra("result", false);
            setResult(RESULT_OK, returnIntent);
            finish();
        });

        // currentPos is static and shared with the list tabs, so it is cleared to -1 ("no row
        // played") each time this screen opens.
        MyApplication.currentPos = -1;

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Music List");

        progress_bar1 = findViewById(R.id.progress_bar1);
        seekbar_music = findViewById(R.id.seekbar_music);
        iv_music_pause = findViewById(R.id.iv_music_pause);
        iv_play = findViewById(R.id.iv_play);
        card_add_music = findViewById(R.id.card_add_music);

        viewPager = findViewById(R.id.viewPager);
        left_pointer_music = findViewById(R.id.left_pointer_music);
        right_pointer_music = findViewById(R.id.right_pointer_music);
        txtName = findViewById(R.id.txtName);
        botoomm = findViewById(R.id.botoomm);
        iv_next = findViewById(R.id.iv_next);
        iv_prev = findViewById(R.id.iv_prev);
        img_music_icon = findViewById(R.id.img_music_icon);
        img_online = findViewById(R.id.img_online);
        img_offline = findViewById(R.id.img_offline);
        img_file = findViewById(R.id.img_file);
        img_online.setImageResource(R.drawable.btn_online_sel);

        iv_next.setOnClickListener(view1 -> {
            // currentPos indexes MyApplication.musicList. An empty nextPath means there is
            // nothing to move to, and then currentPos is left unchanged.
            if (MyApplication.currentPos == MyApplication.musicList.size()-1){
                nextPath = "";
            } else {
                // an entry without a path (an ad row) is skipped; a last ad row leaves nothing
                nextPath = MyApplication.musicList.get(MyApplication.currentPos + 1).filepath;
                // Example: list [a, "", c] with currentPos 0 gives an empty nextPath; 0 + 2 < 3,
                // so currentPos moves to 1 and nextPath becomes c, then the step below brings
                // currentPos to 2.
                if (nextPath.equalsIgnoreCase("") && MyApplication.currentPos + 2 < MyApplication.musicList.size()) {
                    MyApplication.currentPos++;
                    nextPath = MyApplication.musicList.get(MyApplication.currentPos + 1).filepath;
                }
            }

            if (!nextPath.equalsIgnoreCase("")) {
                MyApplication.currentPos++;
                // playMode holds the mode from the last onclick and starts at -1. Mode 0 plays the
                // path directly; any other value plays nothing here.
                if (playMode == 0) {
                    new_method_play(nextPath);
                } else if (playMode == 1) {
                    performVideoViewClick_music();
                }
                // The list tab's adapter is reached through a static field and is refreshed even
                // when another tab is showing.
                Fragment_selectAudio.adapter.notifyDataSetChanged();
            }
        });

        iv_prev.setOnClickListener(view1 -> {
            // At index 0, or -1 when no row of the list was played, there is no previous entry,
            // so prevPath is set to the empty "no track" value.
            if (MyApplication.currentPos <= 0){
                prevPath = "";
            } else {
                // an entry without a path (an ad row) is skipped; a first ad row leaves nothing
                prevPath = MyApplication.musicList.get(MyApplication.currentPos - 1).filepath;
                // Example: currentPos 2 with an empty entry at 1; 2 - 2 >= 0, so currentPos
                // becomes 1 and prevPath comes from entry 0, then the step below brings currentPos
                // to 0.
                if (prevPath.equalsIgnoreCase("") && MyApplication.currentPos - 2 >= 0) {
                    MyApplication.currentPos--;
                    prevPath = MyApplication.musicList.get(MyApplication.currentPos - 1).filepath;
                }
            }

            if (!prevPath.equalsIgnoreCase("")) {
                MyApplication.currentPos--;
                if (playMode == 0) {
                    new_method_play(prevPath);
                } else if (playMode == 1) {
                    performVideoViewClick_music();
                }
                Fragment_selectAudio.adapter.notifyDataSetChanged();
            }
        });

        botoomm.setVisibility(View.GONE);
        final LinearLayout llOnline = findViewById(R.id.llOnline);
        final LinearLayout llFileExp = findViewById(R.id.llFileExp);

        LinearLayout llFileFolder = findViewById(R.id.llFileFolder);
        final View divider_file = findViewById(R.id.divider_file);
        final View divider_online = findViewById(R.id.divider_online);
        final View divider_file_folder = findViewById(R.id.divider_file_folder);
        // Each tab button clears currentPos and hides the player bar before switching, so a stale
        // index is never used on another tab's list.
        llOnline.setOnClickListener(v -> {
            MyApplication.currentPos = -1;
            botoomm.setVisibility(View.GONE);
            viewPager.setCurrentItem(0, true);
        });

        llFileExp.setOnClickListener(v -> {
            MyApplication.currentPos = -1;
            botoomm.setVisibility(View.GONE);
            viewPager.setCurrentItem(1, true);

        });

        llFileFolder.setOnClickListener(v -> {
            MyApplication.currentPos = -1;
            botoomm.setVisibility(View.GONE);
            viewPager.setCurrentItem(2, true);
        });
        viewPager.setCurrentItem(1);

        divider_file.setVisibility(View.GONE);
        divider_file_folder.setVisibility(View.GONE);
        divider_online.setVisibility(View.VISIBLE);
        // Pager's constructor creates all three fragments and stores them in the fields, so
        // onlineMusicFragment is set before onPageSelected reads its adapter.
        Pager pager = new Pager(getSupportFragmentManager(), 3);
        viewPager.setAdapter(pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // All three tab icons go back to their default images first, and then the selected
                // one is highlighted below.
                img_online.setImageResource(R.drawable.btn_online_def);
                img_offline.setImageResource(R.drawable.btn_offlie_def);
                img_file.setImageResource(R.drawable.btn_file_def);
                // Positions match getItem: 0 online, 1 list, 2 file browser. Each branch tints the
                // seek bar, add button and icon with its own colour, and only tabs 0 and 1 reset
                // currentPos and their adapter.
                if (position == 0) {
                    divider_file.setVisibility(View.GONE);
                    divider_online.setVisibility(View.VISIBLE);
                    divider_file_folder.setVisibility(View.GONE);

                    seekbar_music.getProgressDrawable().setColorFilter(Color.parseColor("#00EAFF"), PorterDuff.Mode.SRC_IN);
                    seekbar_music.getThumb().setColorFilter(Color.parseColor("#00EAFF"), PorterDuff.Mode.SRC_IN);

                    img_online.setImageResource(R.drawable.btn_online_sel);
                    card_add_music.setColorFilter(Color.parseColor("#00EAFF"), PorterDuff.Mode.MULTIPLY);
                    img_music_icon.setColorFilter(Color.parseColor("#00EAFF"));

                    MyApplication.currentPos = -1;

                    // Passes -1, the same "no row" value just stored in currentPos.
                    onlineMusicFragment.adapter.setMusiclottie(-1, false);

                } else if (position == 1) {
                    divider_file.setVisibility(View.VISIBLE);
                    divider_file_folder.setVisibility(View.GONE);
                    divider_online.setVisibility(View.GONE);

                    seekbar_music.getProgressDrawable().setColorFilter(Color.parseColor("#FFFD00"), PorterDuff.Mode.SRC_IN);
                    seekbar_music.getThumb().setColorFilter(Color.parseColor("#FFFD00"), PorterDuff.Mode.SRC_IN);

                    img_offline.setImageResource(R.drawable.btn_offline_sel);
                    card_add_music.setColorFilter(Color.parseColor("#FFFD00"));
                    img_music_icon.setColorFilter(Color.parseColor("#FFFD00"));

                    MyApplication.currentPos = -1;
                    Fragment_selectAudio.adapter.setMusiclottie(-1, false);
                } else {
                    divider_file.setVisibility(View.GONE);
                    divider_file_folder.setVisibility(View.VISIBLE);
                    divider_online.setVisibility(View.GONE);

                    seekbar_music.getProgressDrawable().setColorFilter(Color.parseColor("#FF8256"), PorterDuff.Mode.SRC_IN);
                    seekbar_music.getThumb().setColorFilter(Color.parseColor("#FF8256"), PorterDuff.Mode.SRC_IN);

                    img_file.setImageResource(R.drawable.btn_file_sel);
                    card_add_music.setColorFilter(Color.parseColor("#FF8256"));
                    img_music_icon.setColorFilter(Color.parseColor("#FF8256"));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        card_add_music.setOnClickListener(v -> {
            // filepath is set only by the onclick methods and new_method_play, so it is null until
            // a track has been picked.
            if (filepath!=null){
                // Playback stops and the row indicator on tab 0 or 1 is set to not playing before
                // the cutter screen opens.
                AudioWife.getInstance().pause();

                if (viewPager.getCurrentItem() == 0) {
                    onlineMusicFragment.adapter.setMusiclottie(MyApplication.currentPos, false);
                } else if (viewPager.getCurrentItem() == 1) {
                    Fragment_selectAudio.adapter.setMusiclottie(MyApplication.currentPos, false);
                }

                // The name is taken after the last '/', so "/music/a.mp3" gives "a.mp3" and a path
                // without a slash is used whole, since lastIndexOf returns -1.
                String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
                Log.e("DSsadsahdsaj", " === "+fileName);

                Intent intent = new Intent(audio_activity_tab.this, Crop_cutteraudio_activity.class);
                intent.putExtra("pos", filepath);
                intent.putExtra("name", fileName);
                // The request code 4444 is matched in onActivityResult, which forwards a true
                // result to this screen's caller.
                startActivityForResult(intent, 4444);
            }else {
                Toast.makeText(context, "Please Select Audio File", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Formats a time in milliseconds as [h:]m:ss, optionally zero-padding the minutes.
    public static String getTimeForTrackFormat(int timeInMillis, boolean padMinutes) {
        // Example: 3725000 ms gives totalSeconds 3725, hours 1, minutes 62 and seconds 5, so the
        // result is "1:2:05"; 65000 ms with padMinutes gives "01:05".
        int totalSeconds = timeInMillis / 1000;

        int hours = totalSeconds / 3600;
        // minutes counts all minutes, hours included, so seconds is always 0 to 59 and minutes %
        // 60 leaves only the minutes within the hour.
        int minutes = totalSeconds / 60;
        int seconds = (totalSeconds - minutes * 60);
        String result = "";
        if (hours == 0) {
            result = (!padMinutes || minutes >= 10) ? "" : ("0");
            result += ((minutes % 60)) + ":";
        } else {
            result += hours + ":" + ((minutes % 60)) + ":";
        }

        result += (seconds >= 10) ? (seconds) : ("0" + seconds);

        return result;
    }

    /**
     * The extension starts at the last '.' and includes it, so "song.mp3" gives ".mp3"; a name
     * with no dot makes substring throw StringIndexOutOfBoundsException.
     */
    private String getExtensionFromFilename(String filename) {
        return filename.substring(
                filename.lastIndexOf('.'),
                filename.length());
    }

    /**
     * Builds the output path in TEMP_DIRECTORY_AUDIO from the title plus the extension. An
     * existing file with that name is deleted first, so saving the same title twice replaces the
     * earlier file.
     */
    private String makeRingtoneFilename(CharSequence title, String extension) {

        // Creates the temp directory and any missing parents; its return value is not checked.
        FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();

        File outFile = new File(FileUtils.TEMP_DIRECTORY_AUDIO,
                title + extension);


        if (outFile.exists()) {
            FileUtils.deleteFile(outFile);
        }

        return outFile.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        // AudioWife is a singleton that outlives this activity, so its player is paused and
        // released here.
        AudioWife.getInstance().pause();
        AudioWife.getInstance().release();
        super.onDestroy();
    }


    /**
     * Serves the three tab fragments in a fixed order that onPageSelected and the tab buttons rely
     * on.
     */
    public class Pager extends FragmentStatePagerAdapter {
        int tabCount;

        public Pager(FragmentManager fragmentManager, int tabCount) {
            super(fragmentManager);
            // Each fragment receives this activity as the target of its click callback.
            fragment_selectAudio = new Fragment_selectAudio(audio_activity_tab.this);
            fragment_fileselectAudio = new Fragment_FileselectAudio(audio_activity_tab.this);

            onlineMusicFragment = new OnlineMusicFragment(audio_activity_tab.this);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Hides the loading bar whenever the pager asks for a page.
            progress_bar1.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    return onlineMusicFragment;
                case 1:
                    return fragment_selectAudio;
                case 2:
                    return fragment_fileselectAudio;
                // With tabCount 3, positions stay between 0 and 2, so this branch is not reached
                // by the pager.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        // After a re-creation the pages are the fragments the framework restored, not the ones
        // made above, so the fields are pointed at what is shown.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof OnlineMusicFragment) {
                onlineMusicFragment = (OnlineMusicFragment) fragment;
            } else if (fragment instanceof Fragment_selectAudio) {
                fragment_selectAudio = (Fragment_selectAudio) fragment;
            } else if (fragment instanceof Fragment_FileselectAudio) {
                fragment_fileselectAudio = (Fragment_FileselectAudio) fragment;
            }
            return fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // On the file-browser tab, back goes to the fragment's own handler and the screen stays
        // open; on other tabs the player is released and the screen finishes with result false.
        if (viewPager.getCurrentItem() == 2) {
            if (fragment_fileselectAudio != null)
                fragment_fileselectAudio.method_breckpressed_audio();
            return;
        } else {
            AudioWife.getInstance().pause();
            AudioWife.getInstance().release();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", false);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onclick(String path, int currentPos, int mode) {
        filepath = path;

        MyApplication.currentPos = currentPos;

        iv_prev.setVisibility(View.VISIBLE);
        iv_next.setVisibility(View.VISIBLE);

        if (botoomm.getVisibility() == View.GONE) {
            botoomm.setVisibility(View.VISIBLE);
        }
        playMode = mode;
        if (mode == 0) {
            new_method_play(path);
        } else if (mode == 1) {
            performVideoViewClick_music();
        }
    }

    @Override
    public void onclick2(String path, int mode) {

        filepath = path;
        if (botoomm.getVisibility() == View.GONE) {
            botoomm.setVisibility(View.VISIBLE);
        }

        // a browsed file is in no list, so there is no previous or next entry
        iv_prev.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        new_method_play(path);
    }

    @Override
    public void onclick3(String path, int currentPos, int mode) {
        if (botoomm.getVisibility() == View.GONE) {
            botoomm.setVisibility(View.VISIBLE);
        }

        iv_prev.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);

        filepath = path;
        if (mode == 0) {
            new_method_play(path);
        } else if (mode == 1) {
            performVideoViewClick_music();
        }
    }

    private void performVideoViewClick_music() {
    }

    /**
     * Shows the file name, rebuilds the AudioWife player around the bar's views and starts
     * playback. Exceptions are printed and not passed on, so a bad path leaves the bar without
     * sound.
     */
    private void new_method_play(String path) {
        filepath = path;

        String fileName = path.substring(path.lastIndexOf("/") + 1);
        txtName.setText(fileName);

        try {
            // release is in its own try so that a failure there does not stop the new player from
            // being set up.
            AudioWife.getInstance().release();
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            AudioWife.getInstance().init(audio_activity_tab.this, Uri.parse(path))
                    .setPlayView(iv_play)
                    .setPauseView(iv_music_pause)
                    .setSeekBar(seekbar_music)
                    .setRuntimeView(left_pointer_music)
                    .setTotalTimeView(right_pointer_music);
            AudioWife.getInstance().play();
        }catch(Exception e){
            e.printStackTrace();
        }


        // Play and pause clicks update the row indicator at currentPos on tab 0 or 1; the
        // file-browser tab has no adapter to update here.
        AudioWife.getInstance().addOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 0) {
                    onlineMusicFragment.adapter.setMusiclottie(MyApplication.currentPos, true);
                } else if (viewPager.getCurrentItem() == 1) {
                    Fragment_selectAudio.adapter.setMusiclottie(MyApplication.currentPos, true);
                }
            }
        });

        AudioWife.getInstance().addOnPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 0) {
                    onlineMusicFragment.adapter.setMusiclottie(MyApplication.currentPos, false);
                } else if (viewPager.getCurrentItem() == 1) {
                    Fragment_selectAudio.adapter.setMusiclottie(MyApplication.currentPos, false);
                }
            }
        });
    }

    /**
     * Runs on the main thread after SaveRingtoneThread has written the file. It records the path
     * and duration as the chosen MusicData in MyApplication and finishes with result true.
     */
    final void afterSavingRingtone(CharSequence title,
                                   String outPath,
                                   File outFile,
                                   int duration) {
        // File.length returns 0 when the file does not exist.
        long fileSize = outFile.length();
        String artist = String.valueOf(getResources().getText(R.string.artist_name));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        selectedMusicData = new MusicData();
        selectedMusicData.track_data = outPath;
        selectedMusicData.track_duration = duration;

        MyApplication.getInstance().setMusicData(selectedMusicData);



        // When this call returns true, finishing waits until the interstitial's onAdClosed;
        // otherwise the screen finishes at once with the same result.
        if (Ads.showFullScreenAd(this, true)) {
            MyApplication.googleInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    Ads.showFullScreenAd(audio_activity_tab.this, false);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", true);
            setResult(RESULT_OK, returnIntent);
            finish();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK){

            Log.e("ASdsajdksaj", " =-- "+requestCode);

            // Only a true result from the cutter screen is forwarded to the caller and closes this
            // screen; a false result leaves the user on the list.
            if (requestCode == 4444 && data.getBooleanExtra("result", false)){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", true);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }

    }

    /**
     * The waveform callbacks have empty bodies, so touches on the waveform view change nothing on
     * this screen.
     */
    @Override
    public void waveformTouchStart(float x) {

    }

    @Override
    public void waveformTouchMove(float x) {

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

    /**
     * Loads filepath as a CheapSoundFile and shows it in the waveform view. It then converts the
     * millisecond start and end times to frames and starts SaveRingtoneThread, which calls back
     * afterSavingRingtone or handleFatalError through mHandler.
     */
    private void saveRingtone(final CharSequence title) {
        CheapSoundFile.ProgressListener progressListener = new CheapSoundFile.ProgressListener() {
            public boolean reportProgress(double frac) {
                return true;
            }
        };
        mFilename = filepath;
        mFile = new File(mFilename);
        try {
            // An IOException is only printed, and mSoundFile then keeps whatever value it had
            // before.
            mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), progressListener);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The waveform view is given the sound file only when one has been loaded.
        if (mSoundFile != null) {
            mWaveformView.setSoundFile(mSoundFile);
        }
        mExtension = getExtensionFromFilename(mFilename);
        final String outPath = makeRingtoneFilename(title, mExtension);
        if (outPath == null) {
            showFinalAlert(new Exception(), R.string.no_unique_filename);
            return;
        }
        // Duration in milliseconds: a start of "00" and an end of "30000" give 30000.
        final int duration = (Integer.parseInt(this.endTime_music) - Integer.parseInt(this.startTime_music));
        // Milliseconds are turned into pixels, then seconds, then frames using the waveform view's
        // scale, so the frame numbers depend on the sound file set on that view.
        final int startFrame = this.mWaveformView.secondsToFrames(this.mWaveformView.pixelsToSeconds(this.mWaveformView.millisecsToPixels(Integer.parseInt(this.startTime_music))));
        final int endFrame = this.mWaveformView.secondsToFrames(this.mWaveformView.pixelsToSeconds(this.mWaveformView.millisecsToPixels(Integer.parseInt(this.endTime_music))));
        new SaveRingtoneThread(this, outPath, startFrame, endFrame,  duration).start();
    }

    private void showFinalAlert(Exception e, int messageResourceId) {
        showFinalAlert(e, messageResourceId);
    }

    final void handleFatalError(final CharSequence errorName, CharSequence message, Exception exception) {

    }


}
