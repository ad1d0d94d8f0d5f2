package com.prisario.photoeditor.view.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Frames the rows of a vertical list with a border of one colour: width on the left and right,
 * width above the first row and below the last, and one band of width between two rows (half
 * below the upper row, half above the lower one).
 */
public class BorderItemDecoration extends RecyclerView.ItemDecoration {

    private final int width;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    public BorderItemDecoration(int width, int color) {
        this.width = width;
        paint.setStyle(Paint.Style.FILL);
        setColor(color);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int half = width / 2;
        int top = position == 0 ? width : width - half;
        int bottom = position == state.getItemCount() - 1 ? width : half;
        outRect.set(width, top, width, bottom);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The band behind each row is filled; the row draws over its own part of it.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            bounds.offset(Math.round(child.getTranslationX()), Math.round(child.getTranslationY()));
            canvas.drawRect(bounds, paint);
        }
    }
}
