/*
 * Draws snapping guides over the freestyle editor, reading the bound FreeStyleView's touch action
 * and current layer on each draw. During MOVE it draws short accent markers at the view's edges
 * when the layer is centred horizontally or vertically. During ZOOM with a rotation snap it draws
 * dashed lines from the layer centre towards its sides. During MOVE or ZOOM it can also draw a
 * six-by-six grid. bindFreestyleView must be called first, or nothing is drawn.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.editor.SettingsPrefs;
import app.resources.ColorRes;
import app.resources.DrawableRes;

import com.mirezo.library.DensityUtil;

public class FreestyleGuideLineView extends View {

    private FreeStyleView freeStyleView;
    private Paint linePaint;
    private Paint gridPaint;
    private Drawable lineV;
    private Drawable lineH;
    private int lineLength;
    /**
     * Read once when the view is built, so a later change to the setting only shows in a newly
     * created view.
     */
    private boolean isShowGridGuideLines = SettingsPrefs.getInstance().isShowGridGuideLines();

    public FreestyleGuideLineView(Context context) {
        this(context, null);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestyleGuideLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Length of each edge marker: 50dp, converted to pixels once.
        lineLength = DensityUtil.dpToPx(context, 50f);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ContextCompat.getColor(context, ColorRes.accent));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2f));
        // Dashes of 10px drawn and 5px skipped, used for the rotation-snap lines.
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        gridPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        // White at alpha 153 (60%), with a 1px black shadow at alpha 51 (20%).
        gridPaint .setColor(ColorUtils.setAlphaComponent(Color.WHITE, 153));
        gridPaint .setStyle(Paint.Style.STROKE);
        gridPaint .setShadowLayer(1.0F, 1.0F, 1.0F, ColorUtils.setAlphaComponent(Color.BLACK, 51));
        gridPaint .setStrokeWidth(DensityUtil.dpToPx(context, 1.5f));
        lineV = ContextCompat.getDrawable(context, DrawableRes.ic_v_guide_line);
        lineH = ContextCompat.getDrawable(context, DrawableRes.ic_h_guide_line);
        // LightingColorFilter multiplies each channel by the accent colour and adds 0, so white
        // pixels of the marker icons turn accent.
        lineV.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorRes.accent), 0));
        lineH.setColorFilter(new LightingColorFilter(ContextCompat.getColor(context, ColorRes.accent), 0));
    }

    public void bindFreestyleView(FreeStyleView freeStyleView) {
        this.freeStyleView = freeStyleView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bound view or a current layer there is nothing to align against.
        if (freeStyleView == null || freeStyleView.getCurrentLayout() == null) {
            return;
        }
        FreestyleLayer layer = freeStyleView.getCurrentLayout();
        int lineXPos = (int) (getWidth() / 2.0f);
        int lineYPos = (int) (getHeight() / 2.0f);
        if (freeStyleView.getAction() == TouchAction.MOVE) {
            if (layer.isCenteredX()) {
                // A 10px-wide strip centred on the vertical midline, lineLength tall, at the top
                // edge; the next bounds repeat it at the bottom. A width of 1080 gives x from 535
                // to 545.
                lineV.setBounds(lineXPos - 5, 0, lineXPos + 5, lineLength);
                lineV.draw(canvas);
                lineV.setBounds(lineXPos - 5, getHeight() - lineLength, lineXPos + 5, getHeight());
                lineV.draw(canvas);
            }
            if (layer.isCenteredY()) {
                // Same as above, turned sideways: markers at the left and right edges on the
                // horizontal midline.
                lineH.setBounds(0, lineYPos - 5, lineLength, lineYPos + 5);
                lineH.draw(canvas);
                lineH.setBounds(getWidth() - lineLength, lineYPos - 5, getWidth(), lineYPos + 5);
                lineH.draw(canvas);
            }
        }
        if (freeStyleView.getAction() == TouchAction.ZOOM && layer.isRotateSnapped()) {
            // Indices 0 and 1 give the x and y used for the left and top lines; indices 6 and 7
            // give those for the right and bottom lines.
            float[] center = layer.getScreenCenter();
            float[] corner = layer.getScreenCorners();
            canvas.drawLine(center[0], center[1], corner[0], center[1], linePaint);// 左边
            canvas.drawLine(center[0], center[1], center[0], corner[1], linePaint); // 顶部
            canvas.drawLine(center[0], center[1], corner[6], center[1], linePaint);// 右边
            canvas.drawLine(center[0], center[1], center[0], corner[7], linePaint); // 底部
        }

        // 网格辅助线
        if (isShowGridGuideLines && (freeStyleView.getAction() == TouchAction.MOVE || freeStyleView.getAction() == TouchAction.ZOOM)) {
            // i runs from 0 to 6 inclusive, so seven lines each way, both edges included, cut the
            // view into six equal bands. A height of 600 gives rows at 0, 100, … 600.
            for (int i = 0; i <= 6; i++) {
                float value = i / 6f;
                float yPos = value * getHeight();
                canvas.drawLine(0, yPos, getWidth(), yPos, gridPaint);
                float xPos = value * getWidth();
                canvas.drawLine(xPos, 0, xPos, getHeight(), gridPaint);
            }
        }
    }

}
