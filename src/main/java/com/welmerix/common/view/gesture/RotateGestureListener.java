package com.welmerix.common.view.gesture;

/**
 * Turn of the line between the first two fingers since the last move.
 */
public interface RotateGestureListener {
    /**
     * @param deltaAngle degrees, clockwise on screen positive
     * @param focusX     x of the point between the two fingers
     * @param focusY     y of the point between the two fingers
     */
    void onRotate(float deltaAngle, float focusX, float focusY);
}
