package com.prisario.photoeditor.view.gesture;

/**
 * Pinch step; the detector's scale factor is the change since the last step.
 */
public interface ScaleGestureListener {
    void onScale(ScaleGestureDetector detector);
}
