/*
 * Base RecyclerView adapter that can put one header view at position 0, ahead of the rows a
 * subclass supplies. Subclasses give the content count, holders and binding. When the header is
 * present, the adapter adds one to the count and subtracts one from each bound position. View type
 * 0 gets a holder around the header view, and binding skips it. In a grid or staggered grid, the
 * header row spans the full width.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class HeaderAdapter extends RecyclerView.Adapter {
    /**
     * While null, every position is content and gets view type 1; once set, position 0 becomes the
     * header row.
     */
    private View headerView;

    protected abstract int getContentCount();

    public abstract void onBindContent(HeaderHolder holder, int position, List payloads);

    public abstract HeaderHolder onCreateContentHolder(ViewGroup viewGroup, int viewType);

    @Override
    public int getItemCount() {
        // The header adds one row, so 5 content items with a header give 6.
        return headerView == null ? getContentCount() : getContentCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return 1;
        }
        return position == 0 ? 0 : 1;
    }

    public int getContentPosition(HeaderHolder holder) {
        // Reads the holder's layout position rather than the bind position argument; with a
        // header, layout position 3 maps to content index 2.
        int layoutPosition = holder.getLayoutPosition();
        return headerView == null ? layoutPosition : layoutPosition - 1;
    }

    public void bindContent(HeaderHolder holder, int position) {
        // The header holder wraps a ready-made view, so there is nothing to bind for type 0.
        if (getItemViewType(position) != 0) {
            onBindContent(holder, getContentPosition(holder), null);
        }
    }

    public void bindContentWithPayloads(HeaderHolder holder, int position, List payloads) {
        if (getItemViewType(position) != 0) {
            onBindContent(holder, getContentPosition(holder), payloads);
        }
    }

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 with a header set gets a holder around that view; any other type is built by
        // the subclass.
        return (headerView == null || viewType != 0) ? onCreateContentHolder(viewGroup, viewType) : new HeaderHolder(headerView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows of type 0 and type 2 take the whole span count; every other row takes one
                // column.
                return (getItemViewType(position) == 0 || getItemViewType(position) == 2) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContent((HeaderHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        setFullSpanForHeader((HeaderHolder) holder);
    }

    public void setFullSpanForHeader(HeaderHolder headerHolder) {
        // The attach override above does not call super, so the base callback runs from here.
        super.onViewAttachedToWindow(headerHolder);
        ViewGroup.LayoutParams layoutParams = headerHolder.itemView.getLayoutParams();
        // Full span is set true at layout position 0 and false elsewhere, which also resets
        // recycled holders that once sat at the top.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(headerHolder.getLayoutPosition() == 0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindContentWithPayloads((HeaderHolder) holder, position, payloads);
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View view) {
            super(view);
        }
    }
}
