package com.welmerix.common.view.gesture;

import android.view.MotionEvent;

/**
 * One-finger drag; the distances are the last position less the current one, as in
 * GestureDetector.
 */
public interface ScrollListener {
    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
