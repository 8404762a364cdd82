package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

import java.util.ArrayList;

/**
 * A gallery folder: its absolute path and the images found in it.
 */
public class FolderData {
    private String folderName;
    private ArrayList<ImageData> imageData;

    public FolderData() {
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<ImageData> getImageData() {
        return imageData;
    }

    public void setImageData(ArrayList<ImageData> imageData) {
        this.imageData = imageData;
    }
}
