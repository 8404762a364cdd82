/*
 * Callback for image and video progress values and for the path of the finished output file.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

public interface OnProgressReceiver {

    void onProgressFinish(String outputFilePath);

    void onVideoProgressUpdate(int progressValue);

    void onImageProgressUpdate(int progressValue);
}
