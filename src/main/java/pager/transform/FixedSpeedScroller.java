/*
 * Scroller that, when enabled, replaces every requested scroll duration with 1000 ms, so page
 * changes animate for the same time regardless of distance. Once disabled, it passes the caller's
 * duration through unchanged.
 */
package pager.transform;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    private boolean fixedDurationEnabled;
    /**
     * Fixed duration in milliseconds, applied only while fixedDurationEnabled is true.
     */
    private int duration = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setFixedDurationEnabled(boolean fixedDurationEnabled) {
        this.fixedDurationEnabled = fixedDurationEnabled;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int scrollDuration) {
        super.startScroll(startX, startY, dx, dy, fixedDurationEnabled ? duration : scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (fixedDurationEnabled) {
            super.startScroll(startX, startY, dx, dy, duration);
        } else {
            // Without a duration argument, this keeps Scroller's own default.
            super.startScroll(startX, startY, dx, dy);
        }
    }

}
