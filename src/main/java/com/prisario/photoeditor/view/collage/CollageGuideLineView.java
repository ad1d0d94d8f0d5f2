/*
 * Overlay that reads the bound CollageView's state on each draw to show editing guides. While
 * adjusting, it outlines every cell with a dashed line. During MOVE of the current cell, it draws
 * short tinted bars through the cell's centre X at its top and bottom edges when vertically
 * snapped, and through its centre Y at its left and right edges when horizontally snapped. During
 * ZOOM with a rotation snap, it draws a dashed cross from the centre to the four edges. Nothing is
 * drawn until bindCollageView is called.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.resources.ColorRes;
import app.resources.ResIdsTable;

import com.mirezo.library.DensityUtil;

public class CollageGuideLineView extends View {

    private CollageView collageView;
    private Paint linePaint;
    private Drawable lineV, lineH;
    private int lineLength;

    public CollageGuideLineView(Context context) {
        this(context, null);
    }

    public CollageGuideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageGuideLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each snap bar is 50dp long.
        lineLength = DensityUtil.dpToPx(context, 50.0F);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.THEME));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2.0F));
        // Dashes of 10px drawn, 5px gap, with no phase offset.
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        lineV = ContextCompat.getDrawable(context, ResIdsTable.GUIDE_LINE_VERTICAL);
        lineH = ContextCompat.getDrawable(context, ResIdsTable.GUIDE_LINE_HORIZONTAL);
        // A LightingColorFilter with the theme colour as multiplier and zero add scales each
        // channel by the theme colour, so white areas of the drawable become the theme colour and
        // black stays black.
        lineV.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorRes.THEME), 0));
        lineH.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorRes.THEME), 0));
    }

    public void bindCollageView(CollageView collageView) {
        this.collageView = collageView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (collageView != null) {
            if (collageView.isAdjusting()) {
                // Every cell is outlined, not only the current one, so the whole grid is visible
                // while borders are being dragged.
                for (CollageItem layout : collageView.getCollageLayouts()) {
                    canvas.drawPath(layout.getPath(), linePaint);
                }
            }

            if (collageView.getCurrentLayout() != null) {
                CollageItem layout = collageView.getCurrentLayout();
                if (collageView.getAction() == CollageAction.MOVE) {
                    if (layout.isVerticalSnapped()) {
                        // The bar is 10px wide, centred on the cell's centre X and running
                        // lineLength down from the top edge; the next bar runs the same length up
                        // from the bottom edge.
                        lineV.setBounds((int) layout.getBounds().centerX() - 5,
                                (int) layout.getBounds().top,
                                (int) layout.getBounds().centerX() + 5,
                                (int) layout.getBounds().top + lineLength);
                        lineV.draw(canvas);

                        lineV.setBounds((int) layout.getBounds().centerX() - 5,
                                (int) layout.getBounds().bottom - lineLength,
                                (int) layout.getBounds().centerX() + 5,
                                (int) layout.getBounds().bottom);
                        lineV.draw(canvas);
                    }

                    if (layout.isHorizontalSnapped()) {
                        // The horizontal bars mirror the vertical ones: 10px tall on the centre Y,
                        // running lineLength in from the left and right edges.
                        lineH.setBounds((int) layout.getBounds().left,
                                (int) layout.getBounds().centerY() - 5,
                                (int) layout.getBounds().left + lineLength,
                                (int) layout.getBounds().centerY() + 5);
                        lineH.draw(canvas);

                        lineH.setBounds((int) layout.getBounds().right - lineLength,
                                (int) layout.getBounds().centerY() - 5,
                                (int) layout.getBounds().right,
                                (int) layout.getBounds().centerY() + 5);
                        lineH.draw(canvas);
                    }
                }

                if (collageView.getAction() == CollageAction.ZOOM) {
                    if (layout.isRotationSnapped()) {
                        // The four segments from the centre to each edge midpoint reuse the dashed
                        // paint, which marks the snapped angle.
                        canvas.drawLine(layout.getBounds().centerX(), layout.getBounds().centerY(),
                                layout.getBounds().left, layout.getBounds().centerY(), linePaint);
                        canvas.drawLine(layout.getBounds().centerX(), layout.getBounds().centerY(),
                                layout.getBounds().centerX(), layout.getBounds().top, linePaint);
                        canvas.drawLine(layout.getBounds().centerX(), layout.getBounds().centerY(),
                                layout.getBounds().right, layout.getBounds().centerY(), linePaint);
                        canvas.drawLine(layout.getBounds().centerX(), layout.getBounds().centerY(),
                                layout.getBounds().centerX(), layout.getBounds().bottom, linePaint);
                    }
                }

            }
        }
    }
}
