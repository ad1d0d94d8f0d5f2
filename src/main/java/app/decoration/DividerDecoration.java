/*
 * Draws a solid bar of a set height and color under each item of a RecyclerView. getItemOffsets
 * reserves that height below every item, and onDraw paints the bar into the reserved gap across
 * the child's width, optionally leaving out the bar of the adapter's last item.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private boolean drawLastDivider;
    private int dividerHeight;
    private Paint dividerPaint;

    public DividerDecoration(int dividerHeight, int color, boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
        this.dividerHeight = dividerHeight;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(color);
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Every item, the last included, gets dividerHeight of bottom space; drawLastDivider only
     * decides painting, so the gap below the last item stays even when no bar is drawn there.
     */
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.set(0, 0, 0, this.dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        int childCount = recyclerView.getChildCount();
        int totalSize = recyclerView.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            // Reaching the adapter's final position with drawLastDivider false ends the whole
            // loop, so children after it in child order also get no bar.
            if (recyclerView.getLayoutManager().getPosition(childView) != totalSize - 1 || this.drawLastDivider) {
                childView.getTop();
                int bottom = childView.getBottom();
                canvas.drawRect(childView.getLeft(), bottom, childView.getRight(), bottom + this.dividerHeight, this.dividerPaint);
            } else {
                return;
            }
        }
    }
}
