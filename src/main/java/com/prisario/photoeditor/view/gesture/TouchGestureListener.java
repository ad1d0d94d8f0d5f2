package com.prisario.photoeditor.view.gesture;

import android.view.MotionEvent;

/**
 * The first finger coming down and the last one going up. Both do nothing unless overridden, for
 * views that only need the other gestures.
 */
public interface TouchGestureListener {
    default void onTouchDown(MotionEvent event) {
    }

    default void onTouchUp(MotionEvent event) {
    }
}
