/*
 * Swaps which of two views is shown and animates only toView. The direction is fixed by fromView's
 * visibility at call time. If fromView was visible, toView is shown at once and grows in width
 * while fading in over 300 ms. Otherwise toView shrinks and fades out, and the visibilities swap
 * only when the animation ends. When MemoryHelper reports small memory, the swap happens at once
 * with no animation.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import com.mirezo.library.MemoryHelper;

public abstract class ViewCrossfadeUtils {
	public static void crossfade(final View fromView, final View toView) {
		final boolean visible = fromView.getVisibility() == View.VISIBLE;
		if (MemoryHelper.isSmallMemory()) {
			if (visible) {
				fromView.setVisibility(View.INVISIBLE);
				toView.setVisibility(View.VISIBLE);
			} else {
				fromView.setVisibility(View.VISIBLE);
				toView.setVisibility(View.INVISIBLE);
			}
			return;
		}

		// Both animators run from 0 to 1 together. The listeners invert the value when toView is
		// being hidden.
		ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				if (visible) {
					toView.setScaleX(value);
				} else {
					toView.setScaleX(1 - value);
				}
			}
		});

		ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				if (visible) {
					toView.setAlpha(value);
				} else {
					toView.setAlpha(1 - value);
				}
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(300);
		animatorSet.playTogether(scaleAnimator, alphaAnimator);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// A hardware layer is used while alpha and scale change, and it is dropped at the
				// end.
				toView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				if (visible) {
					fromView.setVisibility(View.INVISIBLE);
					toView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// scaleX is restored to 1 here, but alpha keeps its last animated value.
				toView.setLayerType(View.LAYER_TYPE_NONE, null);
				toView.setScaleX(1);
				if (!visible) {
					fromView.setVisibility(View.VISIBLE);
					toView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.start();
	}
}
