/*
 * Writes a frame range of the activity's loaded CheapSoundFile to outPath on a worker thread, then
 * reads the new file back and reports to the activity through its handler. On success it closes
 * the progress dialog, if there is one, and posts afterSavingRingtone. On any exception it closes
 * the dialog the same way and posts handleFatalError with a message chosen from the exception
 * text.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Extra.Ads;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Soundfile.CheapSoundFile;

import java.io.File;

class SaveRingtoneThread extends Thread {
    final int duration;
    final audio_activity_tab activity;
    final String outPath;
    final int startFrame;
    final int endFrame;

    SaveRingtoneThread(audio_activity_tab activity,
                       String outPath,
                       int startFrame,
                       int endFrame,
                       int duration) {
        this.activity=activity;
        this.outPath=outPath;
        this.startFrame=startFrame;
        this.endFrame=endFrame;
        this.duration=duration;
    }

    public void run() {
        File outFile = new File(outPath);
        try {
            // WriteFile takes a start frame and a frame count, so the count is the difference:
            // startFrame 100 and endFrame 350 write 250 frames.
            activity.mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
            // Parses the written file again, so a failure here ends in the catch below just like a
            // failed write.
            CheapSoundFile.create(outPath, new CheapSoundFile.ProgressListener() {
                @Override
                public boolean reportProgress(double fractionComplete) {
                    return true;
                }
            });
            if (activity.progressDialog != null) {
                Ads.stopLoader1(activity.progressDialog);
            }
            // mHandler is created in the activity's onCreate, so the callback runs on that thread
            // rather than on this worker.
            activity.mHandler.post(new Runnable() {
                public void run() {
                    activity.afterSavingRingtone("charSequence", outPath, outFile, duration);
                }
            });
        } catch (Exception e) {
            if (activity.progressDialog != null) {
                Ads.stopLoader1(activity.progressDialog);
            }
            CharSequence errorMessage;
            Exception exception=null;
            // Only an exact message match counts as a full disk, and then exception stays null.
            if ("No space left on device".equals(e.getMessage())) {
                errorMessage = activity.getResources().getText(R.string.no_space_error);
            } else {
                errorMessage = activity.getResources().getText(R.string.write_error);
                exception = e;
            }
            final CharSequence errorMessage2 = errorMessage;
            final Exception exception2 = exception;
            activity.mHandler.post(() -> activity.handleFatalError("WriteError", errorMessage2, exception2));
        }
    }
}
