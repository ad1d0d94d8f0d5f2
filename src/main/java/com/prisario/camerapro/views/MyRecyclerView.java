/*
 * Recycler view inside CameraActivity that swallows touches while the camera view is stopped, the
 * camera manager is busy or in any state but 0, or a capture is running, and it never flings.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camerapro.activity.CameraActivity;
import app.camera.info.CameraManager;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture.
     */
    boolean isIntercept = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        CameraActivity activity = (CameraActivity) getContext();
        boolean canIntercept = activity.getCameraView().isStop()
                || CameraManager.getInstance().isBusy()
                || activity.isCapturing()
                || CameraManager.getInstance().getState() != 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN) isIntercept = canIntercept;
        // Consumes the event without dispatching. A gesture blocked at its start stays blocked,
        // and a free gesture is cut off once blocking becomes true.
        return isIntercept || canIntercept ? true : super.dispatchTouchEvent(event);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning false starts no fling, so scrolling stops when the finger lifts.
        return false;
    }
}
