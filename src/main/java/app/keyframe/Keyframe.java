/*
 * Holds one animation segment: start and end values, the frame where it begins and optionally
 * where it ends, and the interpolators that shape it. Frames are turned into progress between 0
 * and 1 of the owning LottieComposition on first request and cached, and isInRange tests a
 * progress against that span. The typed getters unbox the values once and cache them. A keyframe
 * built from one value has no composition, so it covers the whole 0 to 1 range with no
 * interpolator.
 */
package app.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 * Internal class that represents a keyframe's data for easy/efficient access internally.
 */
public class Keyframe {
    /**
     * Null only for the single-value constructor, which makes the progress getters return fixed 0
     * and 1.
     */
    private final LottieComposition composition;

    public final Object startValue;
    /**
     * endValue and endFrame may be reassigned, but the caches keep whatever was computed first, so
     * change them before any getter runs.
     */
    public Object endValue;
    public final Interpolator interpolator;
    /**
     * Set only by the per-axis constructors; the single-interpolator one leaves both null.
     */
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    public Float endFrame;

    /**
     * Float.MIN_VALUE marks a progress cache as empty.
     */
    private float startProgressCache = Float.MIN_VALUE;
    private float endProgressCache = Float.MIN_VALUE;

    // Sentinel values marking caches that have not been filled yet.
    private float endFloatValueCache = -3987645.8f;
    private float startFloatValueCache = -3987645.8f;
    private int startIntValueCache = 784923401;
    private int endIntValueCache = 784923401;

    /**
     * No constructor sets these; they start null.
     */
    public PointF pathStartPoint = null;
    public PointF pathEndPoint = null;

    public Keyframe(LottieComposition composition, Object startValue, Object endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;

        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, Object startValue, Object endValue,
                    Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;

        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(LottieComposition composition, Object startValue, Object endValue,
                       Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator,
                       float startFrame, Float endFrame) {
        this.composition = composition;

        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Start and end hold the same value; with no composition the span is 0 to 1 whatever the frame
     * fields say.
     */
    public Keyframe(Object value) {
        this.composition = null;

        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean isInRange(float progress) {
        // Half-open span: with start 0.2 and end 0.4, a progress of 0.4 returns false.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgressCache == Float.MIN_VALUE) {
            // With no end frame the keyframe runs to the end, progress 1.
            if (endFrame == null) {
                endProgressCache = 1f;
            } else {
                // Adds the frame span to the start progress. With 100 duration frames, start frame 10, startFrame 30
                // and endFrame 50, this gives 0.2 + 0.2 = 0.4.
                endProgressCache = getStartProgress() + ((endFrame - startFrame) / composition
                        .getDurationFrames());
            }
        }
        return endProgressCache;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0;
        }
        if (startProgressCache == Float.MIN_VALUE) {
            // With start frame 10, 100 duration frames and startFrame 30, this gives 0.2.
            startProgressCache = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgressCache;
    }

    public float getEndFloatValue() {
        if (endFloatValueCache == -3987645.8f) {
            // The cast throws ClassCastException unless endValue is a Float, and a null value
            // throws NullPointerException on unboxing.
            endFloatValueCache = (Float) endValue;
        }
        return endFloatValueCache;
    }

    public int getEndIntValue() {
        // Same lazy unboxing, but the value must be an Integer.
        if (endIntValueCache == 784923401) {
            endIntValueCache = (Integer) endValue;
        }
        return endIntValueCache;
    }

    public float getStartFloatValue() {
        if (startFloatValueCache == -3987645.8f) {
            startFloatValueCache = (Float) startValue;
        }
        return startFloatValueCache;
    }

    public int getStartIntValue() {
        if (startIntValueCache == 784923401) {
            startIntValueCache = (Integer) startValue;
        }
        return startIntValueCache;
    }

    public boolean isStatic() {
        // True for single-value keyframes and any keyframe built with every interpolator null.
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
