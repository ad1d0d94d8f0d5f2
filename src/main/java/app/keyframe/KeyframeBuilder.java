/*
 * Mutable holder for one interpolation request's frames, values and progress; set overwrites every
 * field and returns the same builder, so one instance can serve every call.
 */
package app.keyframe;

public class KeyframeBuilder {
    private float startFrame;
    private float endFrame;
    private Object startValue;
    private Object endValue;
    private float startProgress;
    private float endProgress;
    private float progress;

    public KeyframeBuilder set(final float startFrame, final float endFrame, final Object startValue, final Object endValue, final float startProgress, final float endProgress, final float progress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
        this.progress = progress;
        return this;
    }
}
