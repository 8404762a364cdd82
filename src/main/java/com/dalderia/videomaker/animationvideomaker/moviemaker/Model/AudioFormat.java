package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * Target formats of AndroidAudioConverter; the name in lower case is the file extension.
 */
public enum AudioFormat {
    MP3;

    public String getFormat() {
        return name().toLowerCase();
    }
}
