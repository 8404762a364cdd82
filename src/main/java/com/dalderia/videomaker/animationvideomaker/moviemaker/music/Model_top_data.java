package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

/**
 * One breadcrumb of the file browser: folder name and its path.
 */
public class Model_top_data {
    private String name;
    private String pathFile;

    public Model_top_data(String name, String pathFile) {
        this.name = name;
        this.pathFile = pathFile;
    }

    public String getName() {
        return name;
    }

    public String getPathFile() {
        return pathFile;
    }
}
