/*
 * Holds one output size preset. Only its selected flag can change after construction, through
 * setSelect.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * An output ratio preset: icon, size in pixels, label and whether it is the chosen one.
 */
public class Ratio {
    private int icon;
    private int width;
    private int height;
    private String text;
    private boolean select;

    /**
     * The width and height are kept as given, with no check on their sign or ratio.
     */
    public Ratio(int icon, int width, int height, String text, boolean select) {
        this.icon = icon;
        this.width = width;
        this.height = height;
        this.text = text;
        this.select = select;
    }

    public int getIcon() {
        return icon;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
