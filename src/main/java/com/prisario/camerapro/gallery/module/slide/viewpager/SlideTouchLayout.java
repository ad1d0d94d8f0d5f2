/*
 * Wraps the slideshow pager and stops the slideshow on the first touch after it is shown. The
 * first event dispatched through it calls stopSlide on the hosting PhotoPreviewActivity, and
 * setting the layout VISIBLE again re-arms that one-shot check.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.PhotoPreviewActivity;

public class SlideTouchLayout extends LinearLayout {

    /**
     * Becomes true once stopSlide has been called and is reset only when the layout is made
     * VISIBLE, so later events don't repeat the call.
     */
    private boolean hasCallStop;

    public SlideTouchLayout(Context context) {
        super(context);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!hasCallStop) {
            ((PhotoPreviewActivity) getContext()).stopSlide();
            hasCallStop = true;
        }
        // The event still goes to the children after the slideshow is stopped.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            hasCallStop = false;
        }
        super.setVisibility(visibility);
    }
}
