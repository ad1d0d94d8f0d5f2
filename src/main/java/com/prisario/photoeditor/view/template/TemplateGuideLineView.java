/*
 * Draws snapping guides over a bound TemplateView, reading its move, zoom and centring flags each
 * time it draws. The template's getLeft/getTop, which are relative to its own parent, are used
 * directly as canvas coordinates here. Nothing is drawn until bindTemplateView supplies a view.
 */
package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.mirezo.library.DensityUtil;

import app.resources.ColorRes;
import app.resources.ResIdsTable;

/**模板控件辅助线
 *
 */

public class TemplateGuideLineView extends View {
    private Paint linePaint;
    private TemplateView templateView;
    private Drawable lineV;
    private Drawable lineH;
    private int lineLength;

    public TemplateGuideLineView(Context context) {
        this(context, null);
    }

    public TemplateGuideLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateGuideLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Placeholder only; onDraw replaces it with a quarter of the template's height or width
        // before each use.
        lineLength = DensityUtil.dp2px(context, 50);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.guideLineColor));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 2f));
        linePaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 5.0f}, 0.0f));
        lineV = ContextCompat.getDrawable(context, ResIdsTable.guideLineV);
        lineH = ContextCompat.getDrawable(context, ResIdsTable.guideLineH);
        // A multiply of 0 would blank them, so the guide colour is the multiplier with no added
        // colour, tinting the drawables; a white image comes out exactly in the guide colour.
        lineV.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorRes.guideLineColor), 0));
        lineH.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorRes.guideLineColor), 0));
    }

    /**
     * 传入调用模板View
     */
    public void bindTemplateView(TemplateView templateView) {
        this.templateView = templateView;
        invalidate();
    }

    /**
     * 重写绘图方法
     * 控件移动-显示拖拽线
     * 控件旋转放大-显示旋转线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (templateView != null) {
            // Centre of the template in its parent's coordinates, e.g. left 100 and width 400 give
            // 300.
            float tCenterX = templateView.getLeft() + templateView.getWidth() / 2f;
            float tCenterY = templateView.getTop() + templateView.getHeight() / 2f;
            if (templateView.isMove()) {
                if (templateView.isCenterX()) {
                    // Marks span a quarter of the template's height at its top and bottom edges,
                    // 10 px wide around the centre x.
                    lineLength = templateView.getHeight() / 4;
                    lineV.setBounds((int) (tCenterX - 5.0f), templateView.getTop(), (int) (tCenterX + 5.0f), templateView.getTop() + lineLength);
                    lineV.draw(canvas);
                    lineV.setBounds((int) (tCenterX - 5.0f), templateView.getBottom() - lineLength, (int) (tCenterX + 5.0f), templateView.getBottom());
                    lineV.draw(canvas);
                }
                if (templateView.isCenterY()) {
                    lineLength = templateView.getWidth() / 4;
                    lineH.setBounds(templateView.getLeft(), (int) (tCenterY - 5.0f), templateView.getLeft() + lineLength, (int) (tCenterY + 5.0f));
                    lineH.draw(canvas);
                    lineH.setBounds(templateView.getRight() - lineLength, (int) (tCenterY - 5.0f), templateView.getRight(), (int) (tCenterY + 5.0f));
                    lineH.draw(canvas);
                }
            }
            // Dashed cross from the centre to all four edges of the template, shown while zooming
            // or rotating is at a snapped angle.
            if (templateView.isZoom()) {
                if (templateView.isCenterRotate()) {
                    canvas.drawLine(tCenterX, tCenterY, templateView.getLeft(), tCenterY, linePaint);
                    canvas.drawLine(tCenterX, tCenterY, tCenterX, templateView.getTop(), linePaint);
                    canvas.drawLine(tCenterX, tCenterY, templateView.getRight(), tCenterY, linePaint);
                    canvas.drawLine(tCenterX, tCenterY, tCenterX, templateView.getBottom(), linePaint);
                }
            }
        }
    }

}
