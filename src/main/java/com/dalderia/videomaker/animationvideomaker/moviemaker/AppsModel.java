package com.dalderia.videomaker.animationvideomaker.moviemaker;

/**
 * One "more apps" entry from the server list: name, store link, logo URL, description and rating.
 */
public class AppsModel {
    private String name;
    private String url;
    private String logo;
    private String description;
    private String rating;

    public AppsModel(String name, String url, String logo, String description, String rating) {
        this.name = name;
        this.url = url;
        this.logo = logo;
        this.description = description;
        this.rating = rating;
    }

    public String getAppname() {
        return name;
    }

    public String getApplink() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }
}
