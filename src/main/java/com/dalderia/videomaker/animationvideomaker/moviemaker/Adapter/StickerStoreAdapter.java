package com.dalderia.videomaker.animationvideomaker.moviemaker.Adapter;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.StickerStoreActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.DownlaodSticker;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;

import java.util.ArrayList;

/**
 * Rows of the sticker store: a tap downloads the pack's zip and unpacks it into the sticker
 * folder (Glob.getStickerPath + title without spaces, holding thumb.png and the stickers).
 */
public class StickerStoreAdapter extends ThemeAdapter {

    public StickerStoreAdapter(StickerStoreActivity activity, ArrayList<DownlaodSticker> stickerList) {
        super(activity, stickerList, Glob.getStickerPath(activity), false);
    }
}
