/*
 * Turns touches on a container into pan, pinch-zoom and rotation of a target view by setting the
 * target's translation, scale and rotation. One finger drags by the change since the last event.
 * Two fingers scale by the distance ratio and rotate by the angle between the previous and current
 * finger pairs, and a second tap within 250 ms resets everything. The transform is built up in
 * fields, clamped by the apply methods and then written to the target.
 */
package com.prisario.photoeditor.view.editor;

import app.animation.GeometryUtils;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class GestureViewBinder {
    private View target;
    private ViewGroup container;
    /**
     * Running transform; the target's properties are written from these values, never read back.
     */
    private float offsetX, offsetY, scale, rotation;
    private float minScale, maxScale;
    private float minTransX, maxTransX, minTransY, maxTransY;
    /**
     * Finger positions from the previous event, so each move adds only the change since then.
     */
    private PointF firstTouch, secondTouch;
    /**
     * Cleared when a second finger lands, so lifting back to one finger does not drag from
     * positions recorded before the pinch; the next ACTION_DOWN turns it back on.
     */
    private boolean touchActive;
    private boolean translationEnabled;
    private boolean scaleEnabled;
    private boolean rotationEnabled;
    private long lastTapTime;
    private boolean resetOnDoubleTap;

    private GestureViewBinder(ViewGroup container, View target, boolean translationEnabled, boolean scaleEnabled, boolean rotationEnabled) {
        offsetX = 0;
        offsetY = 0;
        scale = 1;
        rotation = 0;
        minScale = 0.5F;
        maxScale = 3F;
        resetOnDoubleTap = true;

        this.container = container;
        this.target = target;
        this.translationEnabled = translationEnabled;
        this.scaleEnabled = scaleEnabled;
        this.rotationEnabled = rotationEnabled;
        target.setClickable(false);
        firstTouch = new PointF();
        secondTouch = new PointF();

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            firstTouch.x = event.getX(0);
                            firstTouch.y = event.getY(0);
                            touchActive = true;
                            // a second tap within 250 ms resets the transform
                            if (resetOnDoubleTap && System.currentTimeMillis() - lastTapTime < 250) {
                                resetTransform();
                                // lastTapTime is left unchanged, so a third tap within 250 ms of
                                // the first resets again; returning false leaves this down event
                                // unconsumed.
                                return false;
                            } else {
                                lastTapTime = System.currentTimeMillis();
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            firstTouch.x = event.getX(0);
                            firstTouch.y = event.getY(0);
                            secondTouch.x = event.getX(1);
                            secondTouch.y = event.getY(1);
                            touchActive = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (event.getPointerCount() == 1 && translationEnabled && touchActive) {
                                // Example: a finger moving from (100, 100) to (110, 95) adds 10 to
                                // offsetX and -5 to offsetY before clamping.
                                offsetX += event.getX(0) - firstTouch.x;
                                offsetY += event.getY(0) - firstTouch.y;
                                applyTranslation();
                                firstTouch.x = event.getX(0);
                                firstTouch.y = event.getY(0);
                            } else if (event.getPointerCount() >= 2) {
                                if (scaleEnabled) {
                                    // Scale is multiplied rather than replaced, so successive
                                    // pinches compound; applyScale then clamps it.
                                    scale *= GeometryUtils.distanceRatioLines(
                                            firstTouch.x, firstTouch.y,
                                            secondTouch.x, secondTouch.y,
                                            event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                                    applyScale();
                                }
                                if (rotationEnabled) {
                                    rotation += GeometryUtils.angleBetweenLines(
                                            firstTouch.x, firstTouch.y,
                                            secondTouch.x, secondTouch.y,
                                            event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                                    applyRotation();
                                }
                                firstTouch.x = event.getX(0);
                                firstTouch.y = event.getY(0);
                                secondTouch.x = event.getX(1);
                                secondTouch.y = event.getY(1);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the event, even after a caught exception, so the
                // container keeps getting the rest of the gesture.
                return true;
            }
        });
    }

    public static GestureViewBinder create(ViewGroup container, View target, boolean translationEnabled, boolean scaleEnabled, boolean rotationEnabled) {
        return new GestureViewBinder(container, target, translationEnabled, scaleEnabled, rotationEnabled);
    }

    private void resetTransform() {
        offsetX = 0;
        offsetY = 0;
        scale = 1;
        rotation = 0;
        target.setTranslationX(0);
        target.setTranslationY(0);
        target.setScaleX(1);
        target.setScaleY(1);
        target.setRotation(0);
    }

    private void applyRotation() {
        // Keeps rotation strictly between -360 and 360, e.g. 370 becomes 10 and -370 becomes -10.
        rotation %= 360;
        target.setRotation(rotation);
    }

    private void applyScale() {
        // Example: 3.4 is cut to 3 and 0.3 is raised to 0.5; translation is clamped again
        // afterwards because its limits depend on scale.
        if (scale < minScale)
            scale = minScale;
        if (scale > maxScale)
            scale = maxScale;
        target.setScaleX(scale);
        target.setScaleY(scale);
        applyTranslation();
    }

    private void applyTranslation() {
        if (scale >= 1) {
            // Limits are symmetric around zero. Example: container width 1000, target width 800,
            // scale 2 gives 500 + 800 - 400 = 900, so offsetX stays within -900 to 900.
            maxTransX = container.getWidth() / 2F + target.getWidth() / 2F * scale - target.getWidth() / 2F;
            minTransX = maxTransX;
            maxTransY = container.getHeight() / 2F + target.getHeight() / 2F * scale - target.getHeight() / 2F;
            minTransY = maxTransY;
        } else {
            // Below scale 1 the limit is half the container, e.g. 500 for a container 1000 px
            // wide.
            maxTransX = minTransX = container.getWidth() / 2F;
            maxTransY = minTransY = container.getHeight() / 2F;
        }
        if (offsetX < -minTransX)
            offsetX = -minTransX;
        if (offsetX > maxTransX)
            offsetX = maxTransX;
        if (offsetY < -minTransY)
            offsetY = -minTransY;
        if (offsetY > maxTransY)
            offsetY = maxTransY;
        target.setTranslationX(offsetX);
        target.setTranslationY(offsetY);
    }

    /**
     * Resets the transform from code, with no double tap needed.
     */
    public void reset() {
        resetTransform();
    }

    /**
     * Re-clamps the current offset to the limits of the present container and target sizes, for
     * when either has been resized.
     */
    public void updateBounds() {
        applyTranslation();
    }
}
