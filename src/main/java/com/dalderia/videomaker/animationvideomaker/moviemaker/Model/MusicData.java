/*
 * Holds a single track's data in public fields, with a few setters that write the same fields. Its
 * toString joins all four fields into one line for logging.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * The current track: file path, duration in milliseconds and titles.
 */
public class MusicData {
    public String track_data;
    public long track_duration;
    public String track_Title;
    public String track_displayName;

    public MusicData() {
    }

    public String getTrack_data() {
        return track_data;
    }

    public void setTrack_data(String track_data) {
        this.track_data = track_data;
    }

    public void setTrack_duration(long track_duration) {
        this.track_duration = track_duration;
    }

    public void setTrack_displayName(String track_displayName) {
        this.track_displayName = track_displayName;
    }

    @Override
    public String toString() {
        // String concatenation prints any unset field as null, so a missing path is still visible
        // in the output.
        return "MusicData{track_data='" + track_data + "', track_duration=" + track_duration
                + ", track_Title='" + track_Title + "', track_displayName='" + track_displayName + "'}";
    }
}
