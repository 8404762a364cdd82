package com.dalderia.videomaker.animationvideomaker.moviemaker.themes;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.mask.FinalMaskBitmap.EFFECT;

import java.util.Arrays;
import java.util.List;

/**
 * The slideshow themes: the transitions used in turn between photos, and the default music. A
 * name containing "SPD" makes ImageCreatorService compose frames from masks (see
 * FinalMaskBitmap.EFFECT.getMask).
 */
public enum THEMES {
    Shine(R.raw.shine, EFFECT.FADE, EFFECT.CIRCLE_IN, EFFECT.DIAMOND, EFFECT.SQUARE_OUT),
    Dance(R.raw.dance, EFFECT.HORIZONTAL_RECT, EFFECT.VERTICAL_RECT, EFFECT.DIAMOND, EFFECT.SQUARE_OUT),
    Circle(R.raw.circle, EFFECT.CIRCLE_IN),
    Heart_SPD(R.raw.heart_spd, EFFECT.HEART);

    private final int music;
    private final List<EFFECT> effects;

    THEMES(int music, EFFECT... effects) {
        this.music = music;
        this.effects = Arrays.asList(effects);
    }

    /**
     * The transitions, used round-robin from photo to photo.
     */
    public List<EFFECT> getTheme() {
        return effects;
    }

    /**
     * The raw resource of the theme's default track.
     */
    public int getThemeMusic() {
        return music;
    }
}
