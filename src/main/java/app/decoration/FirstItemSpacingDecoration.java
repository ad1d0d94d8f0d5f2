/*
 * Extends SpacingDecoration by replacing the leading-side offset of the item at adapter position 0
 * with a fixed firstItemOffset.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.LayoutDirectionUtils;

public class FirstItemSpacingDecoration extends SpacingDecoration {
    private final int firstItemOffset;

    public FirstItemSpacingDecoration(int spacing, boolean applyHorizontal, boolean applyVertical, int startExtra, int endExtra, int firstItemOffset) {
        super(spacing, applyHorizontal, applyVertical, startExtra, endExtra);
        this.firstItemOffset = firstItemOffset;
    }

    /**
     * Assignment replaces rather than adds: with spacing 8, startExtra 16 and firstItemOffset 40
     * in a left-to-right layout, the first item's left goes from 24 to 40 and its right stays 8.
     */
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            if (LayoutDirectionUtils.isRtl()) {
                rect.right = this.firstItemOffset;
            } else {
                rect.left = this.firstItemOffset;
            }
        }
    }
}
