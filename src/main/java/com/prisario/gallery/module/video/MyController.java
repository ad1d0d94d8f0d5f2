package com.prisario.gallery.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * Media controller that tells one optional listener each time its control bar is shown or
 * hidden, after the platform has done so, so the host can show its own title with it.
 */
public class MyController extends MediaController {

    private ControllerVisibilityListener mListener;

    public interface ControllerVisibilityListener {
        void show();

        void hide();
    }

    public MyController(Context context) {
        super(context);
    }

    public MyController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the listener; null stops the forwarding.
     */
    public void setHideOrShowListener(ControllerVisibilityListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (mListener != null) {
            mListener.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mListener != null) {
            mListener.hide();
        }
    }
}
