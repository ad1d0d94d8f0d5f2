package com.prisario.gallery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that dims briefly when its item is tapped.
 */
public class ClickAnimImageView extends AppCompatImageView {

    private ObjectAnimator alphaAnimator;

    public ClickAnimImageView(Context context) {
        this(context, null);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades to half and back within 300 ms; a new tap restarts the fade.
     */
    public void startAlpha() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f, 1f);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            setAlpha(1f);
        }
        super.onDetachedFromWindow();
    }
}
