package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.camera.ThumbnailLoader;
import app.ui.RotateListener;

/**
 * Round image button of the camera screen that shows the latest capture; it turns with the
 * device like the other controls.
 */
public class CircleImageView extends AppCompatImageView implements RotateListener {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Shows the thumbnail of the file at the path, or the default gallery icon when there is none.
     */
    public void loadThumb(Context context, String path) {
        ThumbnailLoader.loadImage(context, this, path);
    }

    @Override
    public void uiRotate(int rotation, boolean animation) {
        float now = getRotation();
        float delta = (rotation - now) % 360;
        // Turns the shorter way round, e.g. from 0 to 270 by -90.
        if (delta > 181) {
            delta -= 360;
        } else if (delta < -181) {
            delta += 360;
        }
        if (animation) {
            animate().rotation(now + delta).setDuration(200).start();
        } else {
            setRotation(rotation);
        }
    }
}
