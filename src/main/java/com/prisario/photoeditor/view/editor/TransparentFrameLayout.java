package com.prisario.photoeditor.view.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that shows a grey and white checkerboard behind its children, so the parts of an
 * image that are see-through (a frame's cut-out outside its mask) show as such.
 */
public class TransparentFrameLayout extends FrameLayout {

    private final Paint lightPaint = new Paint();
    private final Paint darkPaint = new Paint();
    private final float cellSize;

    public TransparentFrameLayout(Context context) {
        this(context, null);
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransparentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lightPaint.setColor(Color.WHITE);
        darkPaint.setColor(0xFFCCCCCC);
        // 8 dp squares.
        cellSize = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, lightPaint);
        int columns = (int) Math.ceil(width / cellSize);
        int rows = (int) Math.ceil(height / cellSize);
        for (int row = 0; row < rows; row++) {
            // Every other square of a row is dark, shifted by one on the next row.
            for (int column = row % 2; column < columns; column += 2) {
                float left = column * cellSize;
                float top = row * cellSize;
                canvas.drawRect(left, top, Math.min(left + cellSize, width), Math.min(top + cellSize, height), darkPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
