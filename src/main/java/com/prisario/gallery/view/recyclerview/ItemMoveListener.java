package com.prisario.gallery.view.recyclerview;

/**
 * An adapter whose items the user can drag into a new order.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
