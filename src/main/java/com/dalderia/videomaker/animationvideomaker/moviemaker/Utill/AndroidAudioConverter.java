/*
 * Runs FFmpeg once per convert call on a new thread, passing only -y, the input and an output
 * path. The output encoding therefore follows the output file's extension, which getConvertedFile
 * takes from the AudioFormat. Success is judged by FFmpeg's last return code and reported through
 * a Handler on the main looper.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.AudioFormat;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.IConvertCallback;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.IOException;

/**
 * Converts an audio file to another format with FFmpeg. Built with
 * with(context).setFile(..).setFormat(..).setCallback(..).convert(); the output is written next to
 * the input with the format's extension, and the callback runs on the main thread.
 */
public class AndroidAudioConverter {

    private Context context;
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
        this.context = context;
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File audioFile) {
        this.audioFile = audioFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs the conversion on a worker thread.
     */
    public void convert() {
        // Values are read when convert is called, so setters used afterwards do not affect this
        // run. audioFile and format must be set beforehand, because getConvertedFile dereferences
        // both.
        final File input = audioFile;
        final File output = getConvertedFile(input, format);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -y lets FFmpeg overwrite an existing output file without asking.
                String[] command = {"-y", "-i", input.getPath(), output.getPath()};
                FFmpeg.execute(command);
                // Any return code other than RETURN_CODE_SUCCESS becomes onFailure with an
                // IOException naming the input.
                final boolean success = Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no callback set, the result is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess(output);
                        } else {
                            callback.onFailure(new IOException("Failed to convert " + input.getPath()));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The input path with its extension replaced by the format's.
     */
    private static File getConvertedFile(File original, AudioFormat format) {
        String name = original.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: if getFormat returned "mp3", "a.b.wav" would
        // become "a.b.mp3" and ".wav" would become ".wav.mp3".
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(original.getParentFile(), base + "." + format.getFormat());
    }
}
