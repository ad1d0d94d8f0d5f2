/*
 * Hooks into an ItemTouchHelper. getMovementFlags decides, for each holder, whether a long press
 * can lift it and in which directions. onMove passes each step on to the listener and moves the
 * row only after the listener has moved the data. onSelectedChanged and clearView tell the holder
 * when it is lifted and when it is dropped.
 */
package drag;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reorders a list or grid by long-press dragging: each step of a drag goes to the listener, and
 * a step it accepts moves the item in the adapter. Holders that are ItemDragListeners are told
 * when they are lifted and dropped.
 */
public class DragSortCallback extends ItemTouchHelper.Callback {

    /**
     * Asked twice on each step: about the lifted row's position and about the target's position.
     */
    private final DragSortListener listener;

    public DragSortCallback(DragSortListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // With swiping off, onSwiped is left empty.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A row the listener refuses gets no flags, so a long press on it doesn't lift it. The
        // position can be NO_POSITION here, and the listener receives it unchecked.
        if (!listener.isDraggable(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        // Grid is tested first because GridLayoutManager extends LinearLayoutManager; checking the
        // other way round, a horizontal grid would only get left and right.
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            // Covers vertical lists and any other layout manager.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A refused target keeps a pinned row in place, since other rows can't be moved onto it.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || !listener.isDraggable(to)) {
            return false;
        }
        // ItemTouchHelper sends a long drag one neighbour at a time, e.g. dragging 0 to 2 arrives
        // as 0→1 and then 1→2, so the data and the adapter stay in step.
        if (listener.onItemMove(from, to)) {
            recyclerView.getAdapter().notifyItemMoved(from, to);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The drag-start hook fires only for ACTION_STATE_DRAG; at idle the holder is null.
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemDragStart();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the holder is dropped or the drag is cancelled, so each onItemDragStart gets
        // its onItemDragEnd.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemDragEnd();
        }
    }
}
