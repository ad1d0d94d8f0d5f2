/*
 * Gives every RecyclerView item the same offsets on all four sides, whatever its position.
 * Neighbouring items are therefore separated by twice the value: spacing 10 gives a gap of 20
 * between items and 10 at the list's edges.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * One value serves both axes.
     */
    public UniformSpacingDecoration(int spacing) {
        this.verticalSpacing = spacing;
        this.horizontalSpacing = spacing;
    }

    /**
     * Left and right of each item get horizontalSpacing, top and bottom verticalSpacing.
     */
    public UniformSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.top = this.verticalSpacing;
        rect.bottom = this.verticalSpacing;
        rect.left = this.horizontalSpacing;
        rect.right = this.horizontalSpacing;
    }
}
