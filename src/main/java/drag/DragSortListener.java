package drag;

/**
 * Applies the moves of a drag to the adapter's data, and tells which positions may be dragged.
 */
public interface DragSortListener {
    /**
     * Moves the item at fromPosition to toPosition in the data; false refuses the move.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    boolean isDraggable(int position);
}
