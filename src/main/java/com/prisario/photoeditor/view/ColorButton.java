/*
 * Draws a square color swatch whose look is chosen by a style code: a "none" icon, a picker icon
 * over a fill, a checkerboard, or a solid fill. Measuring forces a square, and each size change
 * rebuilds a rounded-rectangle or circle path and insets the icons. onDraw then fills or clips to
 * that path. setColor only retints the picker icon when style is already 1, so set the style
 * before the color.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.mirezo.library.DensityUtil;

import app.resources.ColorRes;
import app.resources.ResIdsTable;

public class ColorButton extends View {
    private int color;
    private int radius;// 圆矩形的圆角
    /**
     * Side length in pixels of one checkerboard cell in style 2.
     */
    private final int colorSpace;
    private int theme = 0;
    private int shape = 0;
    /**
     * Style codes read by onDraw: 0 is the none icon, 1 the picker, 2 the checkerboard, and any
     * other value (3 by default) a solid color.
     */
    private int style = 3;
    private final Path regionPath = new Path();
    private final Pair<Integer, Integer> colorPair = new Pair<>(Color.WHITE, 0xffd8d8d8);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable noneDrawable, pickerDrawable;
    private boolean isPickerColor;

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        radius = DensityUtil.dp2px(context, 4);
        colorSpace = DensityUtil.dp2px(context, 4);
        noneDrawable = ContextCompat.getDrawable(context, ResIdsTable.iconColorNone);
        pickerDrawable = ContextCompat.getDrawable(context, ResIdsTable.iconColorPicker);
        setTheme(0);
        setColor(Color.WHITE, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the parent's specs first, then re-measures using the smaller side as an
        // exact square. For example, an offer of 100 by 60 gives 60 by 60.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int size = Math.min(measuredWidth, measuredHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setShapeRegionPath();
        // Icons are inset by a quarter of the width on each side. An 80 px button draws them in
        // the box from 20 to 60.
        int padding = w / 4;
        noneDrawable.setBounds(padding, padding, w - padding, h - padding);
        pickerDrawable.setBounds(padding, padding, w - padding, h - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (style == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(theme == 0 ? ContextCompat.getColor(getContext(), ColorRes.colorLight) : ContextCompat.getColor(getContext(), ColorRes.colorDark));
            canvas.drawPath(regionPath, paint);
            noneDrawable.draw(canvas);
        } else if (style == 1) {
            paint.setStyle(Paint.Style.FILL);
            // The fill shows the color only when it came from the picker; otherwise the theme
            // color is used.
            if (isPickerColor)
                paint.setColor(color);
            else
                paint.setColor(theme == 0 ? ContextCompat.getColor(getContext(), ColorRes.colorLight) : ContextCompat.getColor(getContext(), ColorRes.colorDark));
            canvas.drawPath(regionPath, paint);
            pickerDrawable.draw(canvas);
        } else if (style == 2) {
            paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.clipPath(regionPath);
            for (int x = 0; x < getWidth(); x += colorSpace) {
                for (int y = 0; y < getHeight(); y += colorSpace) {
                    // x and y are multiples of colorSpace, so their sum is k times colorSpace, and
                    // even k picks the first color. With 4 px cells, (0,0) and (4,4) take the
                    // first color and (4,0) the second.
                    paint.setColor((x + y) % (colorSpace * 2) == 0 ? colorPair.first : colorPair.second);
                    canvas.drawRect(x, y, x + colorSpace, y + colorSpace, paint);
                }
            }
            canvas.restore();
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(regionPath, paint);
            // White alone gets an extra 1 dp stroke in the theme color, traced around the same
            // path.
            if (color == Color.WHITE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1));
                paint.setColor(theme == 0 ? ContextCompat.getColor(getContext(), ColorRes.colorLight) : ContextCompat.getColor(getContext(), ColorRes.colorDark));
                canvas.drawPath(regionPath, paint);
            }
        }
    }

    private void setShapeRegionPath() {
        // Insets the shape by half a dp so strokes drawn on the path stay inside the view. The
        // circle radius uses only the width, which relies on onMeasure keeping the view square.
        int stroke = DensityUtil.dp2px(getContext(), 0.5f);
        if (shape == 0) {
            RectF rectF = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            regionPath.reset();
            regionPath.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
        } else {
            regionPath.reset();
            regionPath.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - stroke, Path.Direction.CCW);
        }
    }

    public int getColor() {
        return color;
    }

    public boolean isPickerColor() {
        return isPickerColor;
    }

    public void setColor(int color, boolean pickerColor) {
        this.color = color;
        this.isPickerColor = pickerColor;
        if (this.style == 1) {
            if (pickerColor) {
                // Multiplying by 1 nearly zeroes the icon's own channels, so the icon takes the
                // added color. Picked colors with luminance below 0.5 get a white icon; lighter
                // ones get black.
                this.pickerDrawable.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(color) < 0.5 ? Color.WHITE : Color.BLACK));
            } else {
                this.pickerDrawable.setColorFilter(new LightingColorFilter(1, theme == 0 ? Color.WHITE : ContextCompat.getColor(getContext(), ColorRes.colorTint)));
            }
        }
        invalidate();
    }

    public void setRectangleRadius(int rectangleRadius) {
        this.radius = rectangleRadius;
        setShapeRegionPath();
        invalidate();
    }

    public void setShape(int shape) {
        this.shape = shape;
        setShapeRegionPath();
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setTheme(int theme) {
        this.theme = theme;
        // Theme 0 tints the none icon white; any other theme uses the tint color resource.
        this.noneDrawable.setColorFilter(new LightingColorFilter(1, theme == 0 ? Color.WHITE : ContextCompat.getColor(getContext(), ColorRes.colorTint)));
        invalidate();
    }
}
