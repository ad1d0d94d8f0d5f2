package com.prisario.photoeditor.view.gesture;

/**
 * The state of a pinch as CustomGestureDetector reports it: the scale factor since the last step
 * and the focal point between the fingers.
 */
public class ScaleGestureDetector {

    private final android.view.ScaleGestureDetector detector;

    ScaleGestureDetector(android.view.ScaleGestureDetector detector) {
        this.detector = detector;
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }
}
