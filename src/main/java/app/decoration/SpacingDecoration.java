/*
 * Adds spacing around RecyclerView items on the horizontal axis, the vertical axis or both, with
 * an extra amount before the first item and after the last. Only on the horizontal axis does the
 * leading side follow the layout direction reported by LayoutDirectionUtils.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.LayoutDirectionUtils;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final boolean applyHorizontal;
    private final boolean applyVertical;
    private int endExtra;
    private final int spacing;
    private int startExtra;

    public SpacingDecoration(int spacing, boolean applyHorizontal, boolean applyVertical) {
        this.spacing = spacing;
        this.applyHorizontal = applyHorizontal;
        this.applyVertical = applyVertical;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // Position is the layout position and count the adapter's item count; a single item is
        // both first and last and gets both extras.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int count = recyclerView.getAdapter().getItemCount();
        boolean isRtl = LayoutDirectionUtils.isRtl();
        // Example with spacing 8, startExtra 16, endExtra 24 and three items, left to right: left
        // and right become 24 and 8, then 8 and 8, then 8 and 32.
        if (this.applyHorizontal) {
            rect.left = this.spacing;
            rect.right = this.spacing;
            if (position == 0) {
                if (isRtl) {
                    rect.right = this.spacing + this.startExtra;
                } else {
                    rect.left = this.spacing + this.startExtra;
                }
            }
            if (position == count - 1) {
                if (isRtl) {
                    rect.left = rect.left + this.endExtra;
                } else {
                    rect.right = rect.right + this.endExtra;
                }
            }
        }
        if (this.applyVertical) {
            rect.top = this.spacing;
            rect.bottom = this.spacing;
            if (position == 0) {
                rect.top = this.spacing + this.startExtra;
            }
            if (position == count - 1) {
                rect.bottom = this.spacing + this.endExtra;
            }
        }
    }

    /**
     * The three-argument constructor leaves startExtra and endExtra at 0, giving every item the
     * same spacing.
     */
    public SpacingDecoration(int spacing, boolean applyHorizontal, boolean applyVertical, int startExtra, int endExtra) {
        this.spacing = spacing;
        this.applyHorizontal = applyHorizontal;
        this.applyVertical = applyVertical;
        this.startExtra = startExtra;
        this.endExtra = endExtra;
    }
}
