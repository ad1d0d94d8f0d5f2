/*
 * ItemTouchHelper asks getMovementFlags which directions an item may be dragged in and calls
 * onMove for each swap. onMove hands the swap to the listener and then notifies the RecyclerView's
 * adapter. The listener given to the constructor is called without a null check, so it must not be
 * null. The RecyclerView must also have an adapter.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder in any direction, no swipe. Each move is handed to the listener, which reorders
 * the data, and then shown by the adapter.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;

    public ItemTouchCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed in any layout.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // The swap is refused when either holder has no adapter position, for example while it is
        // being removed.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        listener.onItemMove(from, to);
        // The listener reorders the data first, so views rebound after the notify show the new
        // order.
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
