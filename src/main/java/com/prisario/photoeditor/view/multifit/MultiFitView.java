/*
 * Draws a square preview: first a background layer, then the main bitmap fitted into the square
 * and zoomed by the params' scale. onMeasure forces a square, and onSizeChanged stores its side in
 * viewSize and rebuilds both fitting matrices. refreshView copies the scale and background from
 * MultiFitParams and then invalidates. Setters update matrices but never invalidate, so callers
 * need refreshView to see their changes.
 */
package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MultiFitView extends View {

    private int viewSize;
    private Bitmap originalBitmap;
    /**
     * A copy of the params' background taken in refreshView. Later setBackground calls on the
     * params show only after the next refreshView.
     */
    private Object background;
    /**
     * originalMatrix with the params' scale applied around the center; refreshView rebuilds it
     * from scratch.
     */
    private Matrix matrixTemp;
    private Matrix originalMatrix = new Matrix();
    private Bitmap bgBitmap;
    private Matrix bgMatrix = new Matrix();
    private MultiFitParams multiFitParams;

    public MultiFitView(Context context) {
        this(context, null);
    }

    public MultiFitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiFitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrixTemp = new Matrix();
    }

    private void drawBackground(Canvas canvas) {
        if (multiFitParams == null || background == null) {
            return;
        }
        if (background instanceof Drawable) {
            Drawable bgDrawable = (Drawable) background;
            bgDrawable.setBounds(0, 0, getWidth(), getHeight());
            bgDrawable.draw(canvas);
        } else if (background instanceof Bitmap) {
            // A bitmap background is placed by the params' own matrix, which updateMatrix builds
            // for a square side taken from the position value, not from viewSize.
            canvas.drawBitmap((Bitmap) background, multiFitParams.getMatrix(), null);
        } else {
            // Any other value is taken as a boxed Integer color; any other type throws
            // ClassCastException.
            canvas.drawColor((int) background);
        }
    }

    /**
     * Fits the whole bitmap inside the square and centers it. For example, a 200x100 bitmap with
     * viewSize 100 gets scale 0.5 and offsetY (100 - 50) / 2 = 25.
     */
    private void setOriginalMatrix() {
        if (originalBitmap == null) return;
        int bitmapW = originalBitmap.getWidth();
        int bitmapH = originalBitmap.getHeight();
        float bitmapRatio = bitmapW / (float) bitmapH;
        originalMatrix.reset();
        // A ratio of 1 or more means the bitmap is at least as wide as it is tall. A square bitmap
        // takes this branch with zero offset.
        if (bitmapRatio >= 1) {
            float scale = viewSize / (float) bitmapW;
            float offsetY = (viewSize - viewSize / bitmapRatio) / 2f;
            originalMatrix.postScale(scale, scale);
            originalMatrix.postTranslate(0, offsetY);
        } else {
            float scale = viewSize / (float) bitmapH;
            float offsetX = (viewSize - viewSize * bitmapRatio) / 2f;
            originalMatrix.postScale(scale, scale);
            originalMatrix.postTranslate(offsetX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A bitmap set with setBgBitmap takes priority over whatever background the params hold.
        if (bgBitmap != null) {
            // 绘制背景
            canvas.drawBitmap(bgBitmap, bgMatrix, null);
        } else {
            drawBackground(canvas);
        }
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, matrixTemp, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 强制正方形
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Both sides become the smaller measured side; for example, 1080x1500 becomes 1080x1080.
        int size = Math.min(measuredWidth, measuredHeight);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(w, h);
        viewSize = size;
        // Both matrices are rebuilt before refreshView, because refreshView copies originalMatrix.
        setOriginalMatrix();
        setBgBitmapMatrix();
        refreshView();
    }

    public void refreshView() {
        if (multiFitParams != null) {
            matrixTemp.set(originalMatrix);
            // Scaling about the square's center keeps the image centered while it zooms.
            matrixTemp.postScale(multiFitParams.getScale(), multiFitParams.getScale(), viewSize / 2f, viewSize / 2f);
            background = multiFitParams.getBackground();
        }
        invalidate();
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        setBgBitmapMatrix();
    }

    /**
     * Scales the background so it covers the whole square, cropping the longer side. For example,
     * a 200x100 bitmap with viewSize 100 gets scale 1 and offsetX (100 - 200) / 2 = -50.
     */
    public void setBgBitmapMatrix() {
        if (bgBitmap == null) return;
        int bitmapW = bgBitmap.getWidth();
        int bitmapH = bgBitmap.getHeight();
        float bitmapRatio = bitmapW / (float) bitmapH;
        bgMatrix.reset();
        if (bitmapRatio >= 1) {
            float scale = viewSize / (float) bitmapH;
            float offsetX = (viewSize - viewSize * bitmapRatio) / 2f;
            bgMatrix.postScale(scale, scale);
            bgMatrix.postTranslate(offsetX, 0);
        } else {
            float scale = viewSize / (float) bitmapW;
            float offsetY = (viewSize - viewSize / bitmapRatio) / 2f;
            bgMatrix.postScale(scale, scale);
            bgMatrix.postTranslate(0, offsetY);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        // Before the first layout viewSize is 0, so the matrix scales to zero until onSizeChanged
        // rebuilds it.
        setOriginalMatrix();
    }

    public void setMultiFitParams(MultiFitParams multiFitParams) {
        this.multiFitParams = multiFitParams;
    }

}
