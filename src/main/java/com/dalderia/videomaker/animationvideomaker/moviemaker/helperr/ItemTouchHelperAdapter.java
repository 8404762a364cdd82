package com.dalderia.videomaker.animationvideomaker.moviemaker.helperr;

/**
 * Receives the moves of a drag started through SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /**
     * An item was dragged from fromPosition over toPosition; returns true when it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The item at position was swiped away.
     */
    void onItemDismiss(int position);

    /**
     * The dragged item was dropped and its view has settled.
     */
    void onDragClosed();
}
