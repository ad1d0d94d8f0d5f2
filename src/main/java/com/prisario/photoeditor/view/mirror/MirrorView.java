package com.prisario.photoeditor.view.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.model.FilterItem;

/**
 * Shows the photo mirrored by a mirror entry: the photo is fitted into the view and cut into a
 * grid of width x height tiles; one tile (the first for source type 0, the last otherwise) is
 * repeated into every tile, flipped across each tile border, so the halves or quarters mirror one
 * another. A scale between 0 and 1 folds a two-tile mirror in depth: each tile's outer edge shrinks
 * to that fraction, as if the halves were turned away from the viewer. An overlay, when given, is
 * drawn over the whole photo.
 */
public class MirrorView extends View {
    private Bitmap bitmap;
    private Bitmap overlay;
    private FilterItem mirror;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Path clipPath = new Path();
    private final RectF content = new RectF();

    public MirrorView(Context context) {
        this(context, null);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setMirrorEntity(Bitmap overlay, FilterItem mirror) {
        this.overlay = overlay;
        this.mirror = mirror;
        invalidate();
    }

    /**
     * Draws what the view shows into a width x height bitmap, the view scaled by scaleX and scaleY.
     */
    public Bitmap createBitmap(float scaleX, float scaleY, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scaleX, scaleY);
        drawMirror(canvas, getWidth(), getHeight());
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMirror(canvas, getWidth(), getHeight());
    }

    private void drawMirror(Canvas canvas, int width, int height) {
        if (bitmap == null || mirror == null || mirror.getWidth() <= 0 || mirror.getHeight() <= 0
                || width <= 0 || height <= 0) {
            return;
        }
        fitContent(width, height);
        int columns = mirror.getWidth();
        int rows = mirror.getHeight();
        int sourceColumn = mirror.getSourceType() == 0 ? 0 : columns - 1;
        int sourceRow = mirror.getSourceType() == 0 ? 0 : rows - 1;
        float srcLeft = bitmap.getWidth() * sourceColumn / (float) columns;
        float srcTop = bitmap.getHeight() * sourceRow / (float) rows;
        float srcRight = bitmap.getWidth() * (sourceColumn + 1) / (float) columns;
        float srcBottom = bitmap.getHeight() * (sourceRow + 1) / (float) rows;
        float tileWidth = content.width() / columns;
        float tileHeight = content.height() / rows;
        float depth = mirror.getScale() > 0 && mirror.getScale() < 1 ? mirror.getScale() : 1;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                boolean flipH = Math.abs(column - sourceColumn) % 2 == 1;
                boolean flipV = Math.abs(row - sourceRow) % 2 == 1;
                float l = flipH ? srcRight : srcLeft;
                float r = flipH ? srcLeft : srcRight;
                float t = flipV ? srcBottom : srcTop;
                float b = flipV ? srcTop : srcBottom;
                float[] src = {l, t, r, t, r, b, l, b};
                float left = content.left + column * tileWidth;
                float top = content.top + row * tileHeight;
                float[] dst = {left, top, left + tileWidth, top, left + tileWidth, top + tileHeight, left, top + tileHeight};
                if (depth < 1 && rows == 1 && columns > 1) {
                    // the outer vertical edge of the first and last tile recedes
                    float inset = (1 - depth) * tileHeight / 2;
                    if (column == 0) {
                        dst[1] += inset;
                        dst[7] -= inset;
                    } else if (column == columns - 1) {
                        dst[3] += inset;
                        dst[5] -= inset;
                    }
                } else if (depth < 1 && columns == 1 && rows > 1) {
                    float inset = (1 - depth) * tileWidth / 2;
                    if (row == 0) {
                        dst[0] += inset;
                        dst[2] -= inset;
                    } else if (row == rows - 1) {
                        dst[4] -= inset;
                        dst[6] += inset;
                    }
                }
                matrix.setPolyToPoly(src, 0, dst, 0, 4);
                clipPath.reset();
                clipPath.moveTo(dst[0], dst[1]);
                clipPath.lineTo(dst[2], dst[3]);
                clipPath.lineTo(dst[4], dst[5]);
                clipPath.lineTo(dst[6], dst[7]);
                clipPath.close();
                canvas.save();
                canvas.clipPath(clipPath);
                canvas.drawBitmap(bitmap, matrix, paint);
                canvas.restore();
            }
        }
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, content, paint);
        }
    }

    /**
     * The photo's rectangle when fitted and centred in width x height.
     */
    private void fitContent(int width, int height) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        content.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
    }
}
