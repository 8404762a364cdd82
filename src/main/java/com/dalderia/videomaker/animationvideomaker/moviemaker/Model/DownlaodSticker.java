package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

/**
 * One sticker pack offered by the sticker store: its title, thumbnail URL, zip URL and zip
 * size in bytes, as read from the Get_Sticker response; the same fields as a store theme.
 */
public class DownlaodSticker extends DownlaodTheme {

    public DownlaodSticker(String title, String thumbnail, String assets, int assets_size) {
        super(title, thumbnail, assets, assets_size);
    }
}
