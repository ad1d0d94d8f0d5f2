/*
 * An image view that plays PulseAnimator's shared pulse on every setSelected call: selecting,
 * deselecting, or setting the same state again.
 */
package com.prisario.gallery.module.springanimation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.animation2.PulseAnimator;

public class SpringView extends AppCompatImageView {

    public SpringView(Context context) {
        this(context, null);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // This runs after super, so the new selected state is already set.
        PulseAnimator.getInstance().playAnimation(this);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
