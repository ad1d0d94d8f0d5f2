package drag;

/**
 * Implemented by a view holder that shows when DragSortCallback lifts it and when it drops it.
 */
public interface ItemDragListener {
    void onItemDragStart();

    void onItemDragEnd();
}
