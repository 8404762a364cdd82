package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * One sticker pack offered by the sticker store: its title, thumbnail URL, zip URL and zip
 * size in bytes, as read from the Get_Sticker response.
 */
public class DownlaodSticker {
    String title;
    String thumbnail;
    String assets;
    int assets_size;
    String type;

    public DownlaodSticker(String title, String thumbnail, String assets, int assets_size) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.assets = assets;
        this.assets_size = assets_size;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAssets() {
        return assets;
    }

    public int getAssets_size() {
        return assets_size;
    }

    public void setType(String type) {
        this.type = type;
    }
}
