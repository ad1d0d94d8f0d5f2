package com.welmerix.common.view.gesture;

/**
 * A pinch as CustomGestureDetector reports it.
 */
public interface ScaleListener {
    void onScaleBegin(ScaleGestureDetector detector);

    /**
     * One step of the pinch; the detector holds this step's spans against the last step's.
     */
    void onScale(ScaleGestureDetector detector);

    void onScaleEnd(ScaleGestureDetector detector);
}
