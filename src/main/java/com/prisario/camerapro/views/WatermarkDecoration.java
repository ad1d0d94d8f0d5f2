package com.prisario.camerapro.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a watermark page: the first row gets the highlight space above it (room for the
 * location edit bar of a selected watermark), the last row the bottom space that keeps it clear of
 * the navigation bar.
 */
public class WatermarkDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpace;
    private int highlightSpace;

    public WatermarkDecoration(int bottomSpace, int highlightSpace) {
        this.bottomSpace = bottomSpace;
        this.highlightSpace = highlightSpace;
    }

    public void setHighlightSpace(int highlightSpace) {
        this.highlightSpace = highlightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        int itemCount = state.getItemCount();
        outRect.top = position < spanCount ? highlightSpace : 0;
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        outRect.bottom = position >= lastRowStart ? bottomSpace : 0;
    }
}
