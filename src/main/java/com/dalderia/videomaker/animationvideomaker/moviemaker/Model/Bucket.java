/*
 * A plain holder for a group of images: its path, name, first image path, item count, selection
 * flag and date string, all public and set by the constructor.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

public class Bucket {
    public int size;
    public boolean isselected;
    public String path;
    public String firstImageContainedPath;
    public String date;
    public String name;

    public Bucket(String path, String name, String firstImageContainedPath, int size, boolean isselected, String date) {
        this.path = path;
        this.name = name;
        this.firstImageContainedPath = firstImageContainedPath;
        this.size = size;
        this.isselected = isselected;
        this.date = date;
    }
}
