/*
 * Draws a square thumbnail of a collage template. Each LayoutInfo becomes a white shape outlined
 * in the background colour. initPath turns every layout entry into a rotated path from its
 * relative centre, size and shape type. It runs again on each size change and each setTemplate,
 * because the paths are in pixels of the current size. Paths are built at four times size and the
 * canvas is shrunk by the same factor on draw. The background and outline use the accent colour
 * while the view is selected.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.resources.ColorRes;
import app.shape.SvgPathData;
import app.shape.SvgShapeLoader;

import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.mirezo.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import photo.editor.matrix.SafeMatrix;

// 预览图
public class FreestylePreviewView extends View {
    private Template template;
    private List<Path> paths = new ArrayList<>();
    /**
     * Paths are built this many times larger and drawn at 1/scale, so the 6dp stroke in onDraw
     * shows as about 1.5dp.
     */
    private float scale = 4.0f;       //path缩小比例
    private Paint paint;
    private int defaultColor;
    private int selectedColor;

    public FreestylePreviewView(Context context) {
        this(context, null);
    }

    public FreestylePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreestylePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultColor = 0xFF3B3B3B;
        selectedColor = ContextCompat.getColor(context, ColorRes.accent);
    }

    private void initPath() {
        // Old paths are dropped first, so a null template leaves the preview empty.
        paths.clear();
        if (template == null) {
            return;
        }
        List<LayoutInfo> layouts = template.getLayoutInfo();
        for (LayoutInfo layoutInfo : layouts) {
            float width, height;
            // Type 0 takes its aspect ratio from the layout's preview ratio; any other type parses
            // its SVG shape and uses the shape's width/height. In both, width is size times view
            // width: size 0.5 in a 200px view gives width 100, and a ratio of 2 gives height 50.
            if (layoutInfo.getType() == 0) {
                width = layoutInfo.getSize() * getWidth();
                height = width / layoutInfo.getPreviewRatio();
            } else {
                SvgPathData pathData = SvgShapeLoader.parseSvgDocument(getContext(), layoutInfo.getType());
                float previewRatio = pathData.getWidth() / pathData.getHeight();
                width = getWidth() * layoutInfo.getSize();
                height = width / previewRatio;
            }
            RectF rectF = new RectF();
            // The centre is stored as a fraction of the view: centerX 0.25 in a 200px view gives x
            // = 50.
            float x = layoutInfo.getCenterX() * getWidth();
            float y = layoutInfo.getCenterY() * getHeight();
            rectF.set(scale * (x - width / 2f), scale * (y - height / 2f), scale * (x + width / 2f), scale * (y + height / 2f));

            Matrix matrix = new SafeMatrix();
            // Rotates about the rectangle's own centre, so the shape turns in place.
            matrix.setRotate(layoutInfo.getRotate(), rectF.centerX(), rectF.centerY());

            Path path = new Path();
            path.addPath(SvgShapeLoader.createShapePath(getContext(), layoutInfo.getType(), rectF, layoutInfo.getRadius()), matrix);
            paths.add(path);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (template == null) {
            return;
        }
        canvas.drawColor(isSelected() ? selectedColor : defaultColor);
        canvas.save();
        canvas.scale(1 / scale, 1 / scale);
        for (Path path : paths) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            // The outline uses the background colour, so shapes that overlap are set apart by a
            // gap of background colour.
            paint.setColor(isSelected() ? selectedColor : defaultColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 6f));
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量view的实际宽高
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // 取实际宽高中的最小值，宽高保持一致
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // Forces a square of the smaller side: offered 300x200, the view becomes 200x200.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paths depend on width and height; one built by setTemplate before layout used zero sizes
        // and is rebuilt here.
        initPath();
    }

    public void setTemplate(Template template) {
        this.template = template;
        initPath();
        invalidate();
    }
}
