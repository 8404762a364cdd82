package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * One picked image. imageCount is how many times it is in the selection; getCount, setCount and
 * countadd work on the same number.
 */
public class ImageData {
    public String imagePath;
    public String folderName;
    public int imageCount = 0;
    private boolean isSelected = false;

    public ImageData() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public int getCount() {
        return imageCount;
    }

    public void setCount(int count) {
        this.imageCount = count;
    }

    public void countadd() {
        imageCount++;
    }
}
