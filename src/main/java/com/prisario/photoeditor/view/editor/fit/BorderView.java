package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.animation.BitmapUtils;

/**
 * Shows the photo set into a frame: the photo covers the frame, is clipped to the frame's mask and
 * has the frame drawn over it. The frame and its mask can be flipped together, horizontally or
 * vertically; createBitmap renders the result at the frame's own size.
 */
public class BorderView extends View {

    private Bitmap photo;
    private Bitmap border;
    private Bitmap mask;
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    /**
     * The composed result shown on screen, rebuilt after each change.
     */
    private Bitmap preview;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mask may be null, in which case the whole photo shows under the frame. Flips are reset.
     */
    public void setBitmaps(Bitmap photo, Bitmap border, Bitmap mask) {
        this.photo = photo;
        this.border = border;
        this.mask = mask;
        flippedHorizontally = false;
        flippedVertically = false;
        updatePreview();
    }

    public void horizontalFlip() {
        flippedHorizontally = !flippedHorizontally;
        updatePreview();
    }

    public void verticalFlip() {
        flippedVertically = !flippedVertically;
        updatePreview();
    }

    /**
     * The photo in the frame as it is shown, at the frame's size; null before setBitmaps.
     */
    public Bitmap createBitmap() {
        if (photo == null || border == null) {
            return null;
        }
        return BitmapUtils.composeMasked(photo, flip(border), mask == null ? null : flip(mask));
    }

    private Bitmap flip(Bitmap bitmap) {
        if (!flippedHorizontally && !flippedVertically) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void updatePreview() {
        preview = createBitmap();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (preview == null) {
            return;
        }
        // The parent is sized to the frame's ratio, so the result fills the view.
        drawRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(preview, null, drawRect, paint);
    }
}
