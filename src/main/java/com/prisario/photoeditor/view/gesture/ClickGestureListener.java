package com.prisario.photoeditor.view.gesture;

/**
 * Taps reported by CustomGestureDetector.
 */
public interface ClickGestureListener {
    void onClick();

    void onDoubleTap();

    void onLongClick();
}
