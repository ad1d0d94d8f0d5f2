package com.prisario.gallery.module.slide.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prisario.gallery.activity.PhotoPreviewActivity;

/**
 * Holds the slideshow pager and stops the slideshow on the first touch after it is shown; making
 * the layout VISIBLE again re-arms that one-shot stop.
 */
public class SlideTouchLayout extends FrameLayout {

    private boolean hasCallStop;

    public SlideTouchLayout(Context context) {
        super(context);
    }

    public SlideTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
