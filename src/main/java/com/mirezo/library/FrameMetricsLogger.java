/*
 * Receives Android's per-frame timing reports for a window and writes each one as a single
 * error-level logcat line covering measure and layout, unknown delay, animation, input handling,
 * draw and total time.
 */
package com.mirezo.library;

import android.util.Log;
import android.view.FrameMetrics;
import android.view.Window;

/**
 * Logs per-frame timings at error level. FrameMetrics durations are in nanoseconds, and dividing
 * by 1,000,000 truncates to whole milliseconds, so 16,700,000 ns logs as 16.
 */
class FrameMetricsLogger implements Window.OnFrameMetricsAvailableListener {
    TagProvider tagProvider;

    FrameMetricsLogger(TagProvider tagProvider) {
    }

    @Override
    public void onFrameMetricsAvailable(Window window, FrameMetrics metrics, int dropCountSinceLastInvocation) {
        // The tag comes from TagProvider's static getTag, called with null. The dropped-frame
        // count passed in is not logged, so frames dropped between calls leave no line of their
        // own.
        Log.e(TagProvider.getTag(null),
                "measure + layout="
                        + (metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION) / 1000000L)
                        + ",     delay=" + metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION) / 1000000L
                        + ",     anim=" + metrics.getMetric(FrameMetrics.ANIMATION_DURATION) / 1000000L
                        + ",     touch= " + metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION) / 1000000L
                        + ",     draw=" + metrics.getMetric(FrameMetrics.DRAW_DURATION) / 1000000L
                        + ",     total=" + metrics.getMetric(FrameMetrics.TOTAL_DURATION) / 1000000L);
    }
}
