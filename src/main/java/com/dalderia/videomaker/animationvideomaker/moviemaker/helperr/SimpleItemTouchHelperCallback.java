/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter and to the rows' view holders. Each time a
 * dragged row passes over another, both adapter positions go to onItemMove. Picking a row up calls
 * its holder's onItemSelected. Once the dropped row has settled, clearView calls the holder's
 * onItemClear and then the adapter's onDragClosed, in that order.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.helperr;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a grid: rows move in all four directions and are never swiped. Drags are
 * started by the screen itself (ItemTouchHelper.startDrag), so the built-in long press is off.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * The adapter receives every move and the end of each drag.
     */
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, a long press starts nothing; a drag begins only when the screen calls
        // startDrag on the helper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is off and getMovementFlags gives no swipe directions, so no swipe is started
        // from a gesture.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's return value tells the helper whether the move took place. Both positions
        // are read at the moment of the move.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the drag state is passed on. On drop, this method is called again with the idle
        // state and a null holder, which the instanceof check skips; clearView handles the end
        // instead.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base call first restores the row's default look, so onItemClear and onDragClosed run
        // with the row back at rest.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        // This runs after every settled drag, including one where the row was picked up and
        // dropped without moving.
        mAdapter.onDragClosed();
    }
}
