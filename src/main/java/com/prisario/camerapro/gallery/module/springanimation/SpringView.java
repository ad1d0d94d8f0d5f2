/*
 * An image view that replays the shared spring scale animation every time its selected state is
 * set.
 */
package com.prisario.camerapro.gallery.module.springanimation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SpringView extends AppCompatImageView {

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs on both selecting and deselecting, and even when the state did not change, since no
        // comparison is made.
        SpringScaleAnimator.getInstance().startSpring(this);
    }

}
