package com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers;

/**
 * Tag set on a sticker view: its index in the sticker list and its text.
 */
public class ClgTagView {
    public int index;
    public String text;

    public ClgTagView(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
