/*
 * An AppCompatImageView that turns to the angle given by uiRotate, animated over 200 ms or set
 * directly, and remembers the last resource id passed to setImageResource.
 */
package com.prisario.camerapro.views.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.RotateListener;

public class RotateImageView extends AppCompatImageView implements RotateListener {
    /**
     * Stays 0 until setImageResource is called; images set through the other setters do not change
     * it.
     */
    private int resId;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getResId() {
        return resId;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.resId = resId;
    }

    @Override
    public void uiRotate(int rotate, boolean withAnim) {
        if (withAnim) {
            // Turn the shorter way round
            float willRotate = (rotate - getRotation()) % 360;
            // Target 270 from rotation 0 gives 270, which is over 181 and becomes -90, a quarter
            // turn back; a difference of exactly 180 is left as it is.
            if (willRotate > 181) willRotate -= 360;
            else if (willRotate < -181) willRotate += 360;
            animate()
                    .rotationBy(willRotate)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        } else {
            setRotation(rotate);
        }
    }
}
