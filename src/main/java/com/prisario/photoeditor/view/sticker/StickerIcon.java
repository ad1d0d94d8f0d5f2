/*
 * A corner handle that the sticker view places by view coordinates and draws as a square of side
 * twice its radius, centred on its position. Touches count within 1.5 times the radius on each
 * axis, so the hit area is larger than the drawn square. Down, move and up events are passed on to
 * the attached event, and are dropped while none is set.
 */
package com.prisario.photoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A handle drawn at one corner of the handling sticker. Its gravity names the corner:
 * 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. Pressing it runs its event.
 */
public class StickerIcon implements StickerTouchListener {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private static final int DEFAULT_RADIUS = 30;

    private final Drawable drawable;
    private final int gravity;
    private float iconRadius = DEFAULT_RADIUS;
    private float x;
    private float y;
    /**
     * Receives the handle's presses; while null, onDown, onMove and onUp do nothing.
     */
    private StickerTouchListener iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getPosition() {
        return gravity;
    }

    public void setIconEvent(StickerTouchListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerTouchListener getIconEvent() {
        return iconEvent;
    }

    /** Half the side of the square the handle takes, in pixels. */
    public void setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
    }

    public void setIconSize(float iconSize) {
        setIconRadius(iconSize);
    }

    public void setIconMargin(float iconMargin) {
        setIconRadius(iconMargin);
    }

    public float getIconRadius() {
        return iconRadius;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Places the handle's center at the view point (x, y). */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean contains(float px, float py) {
        // With the default radius of 30 the hit square reaches 45 pixels from the center on each
        // axis: a touch at (x + 40, y - 44) hits and one at (x + 46, y) misses.
        return Math.abs(px - x) <= iconRadius * 1.5f && Math.abs(py - y) <= iconRadius * 1.5f;
    }

    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        // The casts truncate toward zero, so an edge may move by under a pixel; with radius 30 at
        // (100, 100) the bounds are 70, 70, 130, 130.
        drawable.setBounds((int) (x - iconRadius), (int) (y - iconRadius),
                (int) (x + iconRadius), (int) (y + iconRadius));
        drawable.draw(canvas);
    }

    @Override
    public void onDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onDown(stickerView, event);
        }
    }

    @Override
    public void onMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onMove(stickerView, event);
        }
    }

    @Override
    public void onUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onUp(stickerView, event);
        }
    }
}
