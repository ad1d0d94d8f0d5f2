/*
 * Fills a template shape with the colour string from its ShapeInfo and, once a border width is
 * set, strokes the same outline in white with round caps and joins. updatePath builds the outline
 * from whatever the RectF returned by getBounds holds at that moment, so bounds go into that
 * object before updatePath and draw.
 */
package com.prisario.photoeditor.view.collage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.shape.ShapePaths;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.template.ShapeInfo;

public class BorderedShapeRenderer implements ShapeRenderer {

    private CollageActivity activity;
    private ShapeInfo shapeInfo;
    private Paint fillPaint;
    private Paint borderPaint;
    private float borderWidth;
    private Path path;
    private RectF bounds;

    public BorderedShapeRenderer(CollageActivity activity, ShapeInfo shapeInfo) {
        this.activity = activity;
        this.shapeInfo = shapeInfo;
        bounds = new RectF();
        path = new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor(shapeInfo.getColor()));
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(Color.WHITE);
        // borderWidth is still zero here, so no border shows until setBorderWidth runs.
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    public void updatePath() {
        path.reset();
        path.addPath(ShapePaths.createShape(activity, shapeInfo.getType(), bounds, 0));
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, fillPaint);
        // Android draws a zero stroke width as a one-pixel hairline, so this check keeps a zero
        // width from drawing any border.
        if (borderWidth > 0) {
            canvas.drawPath(path, borderPaint);
        }
    }

    @Override
    public void setBorderWidth(float width) {
        // Stored at a third of the requested width: a request of 9 gives a 3-pixel stroke.
        this.borderWidth = width / 3f;
        borderPaint.setStrokeWidth(this.borderWidth);
    }
}
