package com.prisario.photoeditor.view.gesture;

/**
 * Start and end of a pinch.
 */
public interface ScaleLifecycleListener {
    void onScaleBegin(ScaleGestureDetector detector);

    void onScaleEnd(ScaleGestureDetector detector);
}
