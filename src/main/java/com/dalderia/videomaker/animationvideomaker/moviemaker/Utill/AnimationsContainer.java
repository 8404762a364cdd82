package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame-by-frame player for overlay themes: shows a list of PNG files on an ImageView in a loop.
 */
public class AnimationsContainer {

    private static AnimationsContainer instance;

    /**
     * One shared container; the players it builds need no Context, so none is kept.
     */
    public static AnimationsContainer getInstance(Context context) {
        if (instance == null) {
            instance = new AnimationsContainer();
        }
        return instance;
    }

    /**
     * Builds a player for the given frame files at fps frames per second. It does not start
     * until start() is called.
     */
    public FramesSequenceAnimation createFrameByFrameAnimation(ImageView imageView, List<String> filePaths, int fps) {
        return new FramesSequenceAnimation(imageView, filePaths, fps);
    }

    public class FramesSequenceAnimation {
        private final ImageView imageView;
        private final List<String> frames;
        private final long delayMillis;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int index = 0;
        private boolean running = false;

        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                if (!running || frames.isEmpty()) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(frames.get(index));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                index = (index + 1) % frames.size();
                handler.postDelayed(this, delayMillis);
            }
        };

        FramesSequenceAnimation(ImageView imageView, List<String> frames, int fps) {
            this.imageView = imageView;
            this.frames = new ArrayList<>(frames);
            this.delayMillis = 1000L / Math.max(1, fps);
        }

        /**
         * Starts (or resumes) looping the frames; a second call while running does nothing.
         */
        public void start() {
            if (running) {
                return;
            }
            running = true;
            handler.post(nextFrame);
        }

        /**
         * Stops at the current frame.
         */
        public void stop() {
            running = false;
            handler.removeCallbacks(nextFrame);
        }
    }
}
