/*
 * Animates the padding of a caller-supplied parent view over 200ms. Padding grows from 0 to 16dp
 * when selected and shrinks from 16dp to 0 when not, or jumps straight to the end value when
 * animation is off.
 */
package com.prisario.gallery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import com.mirezo.library.DensityUtil;

public class ScaleAnimImageView extends AppCompatImageView {
    private View mParentView;
    private boolean isSelected;
    private ObjectAnimator mAnimator;

    public ScaleAnimImageView(Context context) {
        super(context);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Keep
    private void setScaleView(float value) {
        if (mParentView != null) {
            int padding = DensityUtil.dp2px(getContext(), 16);
            // With 16dp at 32px and a value of 0.25, padding is 8px when selected and 24px when
            // not.
            int newPadding = (int) (isSelected ? padding * value : padding * (1f - value));
            mParentView.setPadding(newPadding, newPadding, newPadding, newPadding);
        }
    }

    /**
     * The parent and selected flag are stored in fields read on each frame, so a later call
     * redirects an animator that is already running. The animator is built once and restarted from
     * 0.
     */
    public void startScale(View parentView, boolean isSelected, boolean isAnimEnable) {
        mParentView = parentView;
        this.isSelected = isSelected;
        if (isAnimEnable) {
            if (mAnimator == null) {
                mAnimator = ObjectAnimator.ofFloat(this,
                        new Property<ScaleAnimImageView, Float>(Float.class, "scaleView") {
                            @Override
                            public Float get(ScaleAnimImageView view) {
                                return 0f;
                            }

                            @Override
                            public void set(ScaleAnimImageView view, Float value) {
                                view.setScaleView(value);
                            }
                        }, 0, 1);
                mAnimator.setDuration(200);
            }
            mAnimator.start();
        } else {
            // A value of 1 gives the final padding: 16dp when selected, 0 when not.
            setScaleView(1f);
        }
    }
}
