/*
 * A mutable record of one chosen file: a folder index, a file index and the file's path, read and
 * changed through getters and setters.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

public class SelectionData {
    /**
     * These fields are package-private, so classes in this package can also read and write them
     * directly.
     */
    int folderIndex;
    int fileIndex;
    String filepath;

    public SelectionData(int folderIndex, int fileIndex, String path) {
        this.folderIndex = folderIndex;
        this.fileIndex = fileIndex;
        this.filepath = path;
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public void setFolderIndex(int folderIndex) {
        this.folderIndex = folderIndex;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
