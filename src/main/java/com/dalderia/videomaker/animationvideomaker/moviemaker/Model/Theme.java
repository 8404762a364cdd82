package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * An overlay theme folder: its name, the icon path and the absolute folder path (zip).
 */
public class Theme {
    private String name;
    private String icon;
    private String zip;

    public Theme(String name, String icon, String zip) {
        this.name = name;
        this.icon = icon;
        this.zip = zip;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getZip() {
        return zip;
    }
}
