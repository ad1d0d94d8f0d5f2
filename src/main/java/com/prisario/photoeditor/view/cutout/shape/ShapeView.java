/*
 * Draws a single shape from a ShapeEntity as a filled path inside a square view, in gray or in the
 * selected color. The path is rebuilt with ShapePaths.createShape whenever the size changes or a
 * new entity is set, using the current view bounds and the entity size converted from dp to
 * pixels.
 */
package com.prisario.photoeditor.view.cutout.shape;

import app.resources.ColorRes;
import app.shape.ShapePaths;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mirezo.library.DensityUtil;

public class ShapeView extends View {
    private ShapeEntity shapeEntity;
    private Paint paint;
    private Path path;
    private RectF viewRect;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with type 0 and size 0 so onSizeChanged always has an entity to build from.
        shapeEntity = new ShapeEntity(0);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        path = new Path();
        viewRect = new RectF();
    }

    private void initPath() {
        path.reset();
        // After the reset, the created shape is the only content of the reused path.
        path.addPath(ShapePaths.createShape(getContext(), shapeEntity.getType(), viewRect, DensityUtil.dp2px(getContext(), shapeEntity.getSize())));
    }

    public ShapeEntity getShapeEntity() {
        return shapeEntity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    // keeps the view square, using the smaller of the measured sides
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Example: offered 300 x 200, the view measures 200 x 200.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first layout this rect is empty, so a shape set earlier is rebuilt here at the
        // real size.
        viewRect.set(0, 0, w, h);
        initPath();
    }

    public void setSelect(boolean select) {
        if (select) {
            paint.setColor(ContextCompat.getColor(getContext(), ColorRes.selected_color));
        } else {
            paint.setColor(Color.GRAY);
        }
        // Only the color changes, so a redraw is enough and the path is kept.
        invalidate();
    }

    public void setShapeEntity(ShapeEntity shapeEntity) {
        this.shapeEntity = shapeEntity;
        initPath();
    }
}
