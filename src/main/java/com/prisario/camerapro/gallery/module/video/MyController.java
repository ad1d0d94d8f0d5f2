/*
 * Extends the platform media controller so that every show or hide of its control bar is forwarded
 * to one optional listener after the base class has run it. This lets the host keep other UI in
 * step with the bar.
 */
package com.prisario.camerapro.gallery.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MyController extends MediaController {

    /**
     * Only one listener is kept: setting a new one replaces the old, and null turns forwarding
     * off.
     */
    private HideOrShowListener mHideOrShowListener;

    public interface HideOrShowListener {
        void show();

        void hide();
    }

    public void setHideOrShowListener(HideOrShowListener listener) {
        mHideOrShowListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (mHideOrShowListener != null) {
            mHideOrShowListener.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mHideOrShowListener != null) {
            mHideOrShowListener.hide();
        }
    }

    public MyController(Context context) {
        super(context);
    }

    public MyController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
