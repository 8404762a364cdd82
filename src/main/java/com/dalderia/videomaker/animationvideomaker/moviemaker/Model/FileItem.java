/*
 * Holds one file-browser entry whose values are all set once through the constructor and never
 * changed afterwards. Only name, path and the file and directory flags can be read back. The
 * last-modified time is stored twice, as caller-formatted text and as a Date.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

import java.util.Date;

/**
 * One row of the file browser: a file or folder with its path, dates, size and flags.
 */
public class FileItem {
    private String name;
    private String pathFile;
    private String lastModified;
    /**
     * isFile and isDirectory are passed in separately, with no check that exactly one is true.
     */
    private boolean isFile;
    private boolean isDirectory;
    private boolean selected;
    private long size;
    private Date date;
    private boolean isHidden;

    public FileItem(String name, String pathFile, String lastModified, boolean isFile, boolean isDirectory,
                    boolean selected, long size, Date date, boolean isHidden) {
        this.name = name;
        this.pathFile = pathFile;
        this.lastModified = lastModified;
        this.isFile = isFile;
        this.isDirectory = isDirectory;
        this.selected = selected;
        this.size = size;
        this.date = date;
        this.isHidden = isHidden;
    }

    public String getName() {
        return name;
    }

    public String getPathFile() {
        return pathFile;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isDirectory() {
        return isDirectory;
    }
}
