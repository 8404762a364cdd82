package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the filter preview thumbnails; clearThumbs empties the list.
 */
public class ThumbnailsManager {
    private static List<ThumbnailItem> filterThumbs = new ArrayList<>();

    public static void clearThumbs() {
        filterThumbs = new ArrayList<>();
    }
}
