package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import filter.ImageFilter;
import render.GPUImage;

/**
 * Preview of a picture drawn through a filter. The picture is rendered by GPUImage (on this host
 * without GL, on the CPU) each time the filter is set or a render is requested, and drawn fitted
 * and centred over the background colour. With a ratio set, the view takes the largest size of
 * that width-to-height ratio inside the space its parent offers.
 */
public class GPUImageView extends View {

    private final GPUImage gpuImage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private Bitmap image;
    private Bitmap rendered;
    private float ratio;
    private int backgroundColor = Color.BLACK;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GPUImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gpuImage = new GPUImage(context);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    /**
     * Channels from 0 to 1.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        backgroundColor = Color.rgb(Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
        invalidate();
    }

    /**
     * Width over height, e.g. 1.5 for a 1200 x 800 picture; 0 leaves the size to the layout.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        gpuImage.setImage(bitmap);
        requestRender();
    }

    public void setFilter(ImageFilter filter) {
        gpuImage.setFilter(filter);
        requestRender();
    }

    /**
     * The filter the picture is drawn through; a plain pass-through filter until one is set.
     */
    public ImageFilter getFilter() {
        return gpuImage.getFilter();
    }

    /**
     * Draws the picture through the filter again, e.g. after the filter's values changed in
     * place.
     */
    public void requestRender() {
        rendered = image == null ? null : gpuImage.getBitmapWithFilterApplied();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0 && height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (height == 0 || (width > 0 && width / ratio <= height)) {
            height = Math.round(width / ratio);
        } else {
            width = Math.round(height * ratio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        Bitmap bitmap = rendered != null ? rendered : image;
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        dst.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
