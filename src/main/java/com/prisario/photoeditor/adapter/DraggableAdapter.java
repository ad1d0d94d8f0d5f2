/*
 * Base for adapters whose rows can be reordered by dragging and redrawn all at once.
 */
package com.prisario.photoeditor.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DraggableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void refreshAll();

}
