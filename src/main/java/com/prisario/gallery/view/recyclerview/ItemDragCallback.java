/*
 * ItemTouchHelper asks getMovementFlags which directions an item may be dragged in and calls
 * onMove for each swap it proposes. onMove refuses the swap unless both positions are valid, the
 * adapter implements ItemMoveListener, and the optional PositionMoveCallback accepts the target.
 * Only then does the adapter reorder its data and get notified. dragEnabled is read each time a
 * long press might start a drag, and swiping is always off.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the items of an ItemMoveListener adapter be dragged to a new place, in a list or a grid,
 * onto the positions the callback allows. A long press starts the drag while dragging is enabled.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    public interface PositionMoveCallback {
        /**
         * Receives the adapter position the item would move to; returning false refuses the swap,
         * and the item stays where it is.
         */
        boolean canMove(int toPosition);
    }

    private final PositionMoveCallback callback;
    private boolean dragEnabled = true;

    public ItemDragCallback(PositionMoveCallback callback) {
        this.callback = callback;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Lists and one-column grids allow only up and down; sideways directions are added only
        // when there is more than one column.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager
                && ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() > 1) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A holder gives NO_POSITION while it is being removed or while adapter changes await
        // layout. A null callback accepts every position.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION
                || !(adapter instanceof ItemMoveListener) || (callback != null && !callback.canMove(to))) {
            return false;
        }
        ((ItemMoveListener) adapter).onItemMove(from, to);
        // The data is reordered before the notify, so views rebound after the move see the new
        // order.
        adapter.notifyItemMoved(from, to);
        // Returning true tells the helper the move happened, so the drag continues from the new
        // position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
