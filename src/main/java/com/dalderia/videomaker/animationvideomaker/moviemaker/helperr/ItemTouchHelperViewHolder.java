package com.dalderia.videomaker.animationvideomaker.moviemaker.helperr;

/**
 * Implemented by view holders that react to being picked up and dropped in a drag.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * The row was picked up for a drag.
     */
    void onItemSelected();

    /**
     * The drag ended and the row is back to its normal state.
     */
    void onItemClear();
}
