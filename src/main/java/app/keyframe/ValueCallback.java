/*
 * Supplies a value to a keyframe animation, either fixed at construction or computed by a
 * subclass. getValueFrom packs its arguments into one reused KeyframeBuilder and hands it to
 * getValue, which returns the stored value unless overridden.
 */
package app.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class ValueCallback {

    protected Object value;

    private BaseKeyframeAnimation animation;

    /**
     * Reused by every getValueFrom call, so its contents are replaced each time and should not be
     * kept.
     */
    private final KeyframeBuilder keyframeBuilder = new KeyframeBuilder();


    public ValueCallback() {
        value = null;
    }

    public ValueCallback(Object value) {
        this.value = value;
    }

    public final void setAnimation(BaseKeyframeAnimation animation) {
        this.animation = animation;
    }

    /**
     * Override this method if you need a more advanced way to get a value.
     */
    public Object getValue(final KeyframeBuilder value) {
        return this.value;
    }

    public final Object getValueFrom(final float startFrame, final float endFrame, final Object startValue, final Object endValue, final float startProgress, final float endProgress, final float progress) {
        return getValue(keyframeBuilder.set(startFrame, endFrame, startValue, endValue, startProgress, endProgress, progress));
    }
}
