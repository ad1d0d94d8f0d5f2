package com.prisario.photoeditor.view.recycler.touch;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.ItemDragCallback;
import com.prisario.photoeditor.adapter.DraggableAdapter;

/**
 * Lets the rows of a DraggableAdapter be reordered by a long-press drag while dragging is
 * enabled. Each step of a drag moves the item in the adapter; when a drag that moved something
 * ends, every row is redrawn so that position-bound state matches the new order.
 */
public class DraggableItemTouchCallback extends ItemDragCallback {

    private final DraggableAdapter adapter;
    private boolean moved;

    public DraggableItemTouchCallback(DraggableAdapter adapter) {
        super(null);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        adapter.moveItem(from, to);
        moved = true;
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved) {
            moved = false;
            adapter.refreshAll();
        }
    }
}
