package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * A crop ratio entry: its index and the ratio x:y.
 */
public class cropModel {
    private int index;
    private int x;
    private int y;

    public cropModel(int index, int x, int y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
