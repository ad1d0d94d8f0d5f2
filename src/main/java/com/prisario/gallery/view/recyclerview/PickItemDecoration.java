package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.SectionAdapter;

/**
 * Spacing of a photo grid with section headers: headers span the row without a gap, photos get
 * one dp on every side.
 */
public class PickItemDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView.Adapter adapter;
    private final int space;

    public PickItemDecoration(Context context, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        this.space = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION
                || (adapter instanceof SectionAdapter && ((SectionAdapter) adapter).isHeaderPosition(position))) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(space, space, space, space);
    }
}
