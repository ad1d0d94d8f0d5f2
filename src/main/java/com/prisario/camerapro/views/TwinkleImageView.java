/*
 * Image view that plays a scale animation when it first gets an image. The animation starts at
 * construction if a drawable is already set, and again whenever a drawable is set while none was
 * showing.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import photo.hd.video.beauty.camera.R;

public class TwinkleImageView extends AppCompatImageView {

    private final Animation twinkleAnimation;

    public TwinkleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        twinkleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale1);
        if (getDrawable() != null) {
            startAnimation(twinkleAnimation);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        Drawable oldDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // The superclass constructor can call `setImageDrawable` for an XML source before
        // `twinkleAnimation` is assigned; the null check skips that call and the constructor
        // starts the animation instead. Replacing one drawable with another does not restart it.
        if (oldDrawable == null && twinkleAnimation != null) {
            startAnimation(twinkleAnimation);
        }
    }


}
