package com.prisario.photoeditor.view.gesture;

/**
 * Turn of the line between two fingers since the last move, in degrees, clockwise positive.
 */
public interface RotateGestureListener {
    void onRotate(float deltaDegrees);
}
