package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * One row of the online music list: a song (type "audio") or an ad slot (type "ad").
 */
public class OnlineMusic {
    public int id;
    public String title;
    public String assets;
    public int assets_size;
    public String duration;
    public String type = "audio";

    public OnlineMusic() {
    }
}
