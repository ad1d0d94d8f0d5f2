/*
 * Draws a scaled preview of photos stitched end to end, vertically or horizontally, fitted and
 * centred inside the view. show() stores the photo list, orientation and border settings, then
 * invalidates. onDraw takes the stitched image's full size from the last photo's showRect and
 * computes one fit scale. For each photo it writes the on-screen area into that photo's
 * previewShowRect, clips to it and draws the bitmap. A second pass draws border lines from those
 * same rects, so it depends on the first pass having set them.
 */
package com.prisario.photoeditor.view.stitch;

import app.animation.CollectionUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.List;

import photo.editor.matrix.SafeMatrix;

public class StitchPreview extends View {
    private int viewWidth;
    private int viewHeight;

    /**
     * Set by show(); onDraw draws nothing while it is null or empty.
     */
    private List<StitchPhoto> stitchPhotos;

    // 1 stacks the photos vertically, anything else horizontally
    private int orientation = StitchView.VERTICAL;
    private int borderColor = 0;
    /**
     * Border width in stitched-image pixels; onDraw multiplies it by the fit scale to get view
     * pixels.
     */
    private int realBorderWidth;

    private Matrix drawMatrix = new SafeMatrix();
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Chains through the two- and three-argument constructors, so the stroke style on borderPaint
     * is set whichever constructor is used.
     */
    public StitchPreview(Context context) {
        this(context, null);
    }

    /**
     * Takes the right edge of the last photo's showRect as the total width, so showRects must be
     * in stitched-image coordinates with the last photo ending at the far edge. The list must be
     * non-empty.
     */
    private int getImageWidth() {
        return stitchPhotos.get(stitchPhotos.size() - 1).getShowRect().right;
    }

    private int getImageHeight() {
        return stitchPhotos.get(stitchPhotos.size() - 1).getShowRect().bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w;
        int h;
        float sx;
        if (CollectionUtils.isEmpty(stitchPhotos)) {
            return;
        }
        // Fit the whole stitched image inside the view
        float viewP = ((float) viewWidth) / viewHeight;
        float imageP = ((float) getImageWidth()) / getImageHeight();
        // Example: a 1000x1000 view and a 500x2000 image give imageP 0.25 < viewP 1, so h = 1000,
        // w = 250 and sx = 1000 / 2000 = 0.5. A wider image instead fills the view width.
        if (imageP > viewP) {
            w = viewWidth;
            h = (int) (w / imageP);
            sx = ((float) w) / getImageWidth();
        } else {
            h = viewHeight;
            w = (int) (h * imageP);
            sx = ((float) h) / getImageHeight();
        }
        // start is the leading edge along the stitch axis, centred in the spare space, and each
        // drawn photo moves it to its own end.
        float start = orientation == StitchView.VERTICAL ? (viewHeight - h) / 2f : (viewWidth - w) / 2f;
        for (int i = 0; i < stitchPhotos.size(); i++) {
            StitchPhoto stitchPhoto = stitchPhotos.get(i);
            // Photos without a bitmap are skipped without advancing start, and their
            // previewShowRect is not updated.
            if (stitchPhoto.getBitmap() == null) {
                continue;
            }
            float end;
            float tx;
            float ty;
            float s;
            RectF previewShowRect = stitchPhoto.getPreviewShowRect();
            if (orientation == StitchView.VERTICAL) {
                // In the vertical case, s maps the bitmap width to w, and the clip values are in
                // getMaxHeight units. ty shifts the bitmap up by its scaled clipped top, so only
                // the visible part begins at start. Example: s 0.5, bitmap height 1000, maxHeight
                // 1000, clipTop 100 and clipBottom 100 give ty = start - 50 and end = start + 400.
                s = (float) w / stitchPhoto.getBitmap().getWidth();
                tx = (viewWidth - w) / 2f;
                ty = start - s * stitchPhoto.getBitmap().getHeight() * stitchPhoto.getClipTop() / stitchPhoto.getMaxHeight();
                end = start + s * stitchPhoto.getBitmap().getHeight() * (stitchPhoto.getMaxHeight() - stitchPhoto.getClipTop() - stitchPhoto.getClipBottom()) / stitchPhoto.getMaxHeight();
                previewShowRect.set(tx, start, viewWidth - tx, end);
            } else {
                // In the horizontal case, s maps the bitmap height to h. clipLeft and clipRight,
                // in getMaxWidth units, set tx and the rect's right edge.
                s = (float) h / stitchPhoto.getBitmap().getHeight();
                tx = start - s * stitchPhoto.getBitmap().getWidth() * stitchPhoto.getClipLeft() / stitchPhoto.getMaxWidth();
                ty = (viewHeight - h) / 2f;
                end = start + s * stitchPhoto.getBitmap().getWidth() * (stitchPhoto.getMaxWidth() - stitchPhoto.getClipLeft() - stitchPhoto.getClipRight()) / stitchPhoto.getMaxWidth();
                previewShowRect.set(start, ty, end, viewHeight - ty);
            }

            // setScale replaces the previous photo's matrix before the translate. save and restore
            // keep each clip from narrowing the next photo's drawing.
            drawMatrix.setScale(s, s);
            drawMatrix.postTranslate(tx, ty);
            canvas.save();
            canvas.clipRect(previewShowRect);
            canvas.drawBitmap(stitchPhoto.getBitmap(), drawMatrix, bitmapPaint);
            canvas.restore();
            start = end;
        }

        // Borders are skipped when the color is 0, which is fully transparent in ARGB, or when the
        // width is 0. The stroke width is scaled into view pixels; for example, 20 times sx 0.5
        // gives 10.
        if (borderColor != 0 && realBorderWidth != 0) {
            float realWidth = realBorderWidth * sx;
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(realWidth);
            for (int i = 0; i < stitchPhotos.size(); i++) {
                RectF showRect = stitchPhotos.get(i).getPreviewShowRect();
                // Strokes are centred on their line. Outer edges are therefore inset by half the
                // width to stay inside the rect, while seams between neighbours are drawn on the
                // shared boundary, where the two adjacent lines coincide.
                if (orientation == StitchView.VERTICAL) {
                    if (stitchPhotos.size() == 1) {
                        canvas.drawLine(showRect.left, showRect.top + realWidth / 2f, showRect.right, showRect.top + realWidth / 2f, borderPaint);
                        canvas.drawLine(showRect.left, showRect.bottom - realWidth / 2f, showRect.right, showRect.bottom - realWidth / 2f, borderPaint);
                    } else if (i == 0) {
                        canvas.drawLine(showRect.left, showRect.top + realWidth / 2f, showRect.right, showRect.top + realWidth / 2f, borderPaint);
                        canvas.drawLine(showRect.left, showRect.bottom, showRect.right, showRect.bottom, borderPaint);
                    } else if (i == stitchPhotos.size() - 1) {
                        canvas.drawLine(showRect.left, showRect.top, showRect.right, showRect.top, borderPaint);
                        canvas.drawLine(showRect.left, showRect.bottom - realWidth / 2f, showRect.right, showRect.bottom - realWidth / 2f, borderPaint);
                    } else {
                        canvas.drawLine(showRect.left, showRect.top, showRect.right, showRect.top, borderPaint);
                        canvas.drawLine(showRect.left, showRect.bottom, showRect.right, showRect.bottom, borderPaint);
                    }

                    canvas.drawLine(showRect.left + realWidth / 2f, showRect.top, showRect.left + realWidth / 2f, showRect.bottom, borderPaint);
                    canvas.drawLine(showRect.right - realWidth / 2f, showRect.top, showRect.right - realWidth / 2f, showRect.bottom, borderPaint);
                } else {
                    if (stitchPhotos.size() == 1) {
                        canvas.drawLine(showRect.left + realWidth / 2f, showRect.top, showRect.left + realWidth / 2f, showRect.bottom, borderPaint);
                        canvas.drawLine(showRect.right - realWidth / 2f, showRect.top, showRect.right - realWidth / 2f, showRect.bottom, borderPaint);
                    } else if (i == 0) {
                        canvas.drawLine(showRect.left + realWidth / 2f, showRect.top, showRect.left + realWidth / 2f, showRect.bottom, borderPaint);
                        canvas.drawLine(showRect.right, showRect.top, showRect.right, showRect.bottom, borderPaint);
                    } else if (i == stitchPhotos.size() - 1) {
                        canvas.drawLine(showRect.left, showRect.top, showRect.left, showRect.bottom, borderPaint);
                        canvas.drawLine(showRect.right - realWidth / 2f, showRect.top, showRect.right - realWidth / 2f, showRect.bottom, borderPaint);
                    } else {
                        canvas.drawLine(showRect.left, showRect.top, showRect.left, showRect.bottom, borderPaint);
                        canvas.drawLine(showRect.right, showRect.top, showRect.right, showRect.bottom, borderPaint);
                    }

                    // In the horizontal layout the top and bottom are outer edges for every photo,
                    // so they are always inset by half the stroke.
                    canvas.drawLine(showRect.left, showRect.top + realWidth / 2f, showRect.right, showRect.top + realWidth / 2f, borderPaint);
                    canvas.drawLine(showRect.left, showRect.bottom - realWidth / 2f, showRect.right, showRect.bottom - realWidth / 2f, borderPaint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * The list is kept by reference. onDraw writes each photo's previewShowRect, so the caller
     * sees those rects after the next draw.
     */
    public void show(List<StitchPhoto> stitchPhotos, int orientation, int borderColor, int realBorderWidth) {
        this.stitchPhotos = stitchPhotos;
        this.orientation = orientation;
        this.borderColor = borderColor;
        this.realBorderWidth = realBorderWidth;
        invalidate();
    }

    public StitchPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StitchPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }
}
