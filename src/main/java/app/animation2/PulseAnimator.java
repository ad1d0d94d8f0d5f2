/*
 * Plays a one-second pulse that scales a view from half size to full size about its center, using
 * a spring interpolator. Every call reuses the one shared animation object held by the lazily
 * created singleton.
 */
package app.animation2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.prisario.gallery.module.springanimation.SpringScaleInterpolator;

public class PulseAnimator {

    private static volatile PulseAnimator instance;
    private final ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    private PulseAnimator() {
        this.scaleAnimation.setDuration(1000);
        this.scaleAnimation.setInterpolator(new SpringScaleInterpolator(0.4f));
        this.scaleAnimation.setRepeatMode(Animation.REVERSE);
    }

    public static PulseAnimator getInstance() {
        if (instance == null) {
            synchronized (PulseAnimator.class) {
                if (instance == null) {
                    instance = new PulseAnimator();
                }
            }
        }
        return instance;
    }

    public void playAnimation(View view) {
        // Clearing first stops any running animation, so the shared instance restarts from its
        // beginning.
        view.clearAnimation();
        view.startAnimation(scaleAnimation);
    }

}
