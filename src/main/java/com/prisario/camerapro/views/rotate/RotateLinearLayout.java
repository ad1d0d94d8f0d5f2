/*
 * A LinearLayout that rotates itself, and with it all its children, to the angle given by
 * uiRotate, animated over 200 ms or applied at once.
 */
package com.prisario.camerapro.views.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import app.ui.RotateListener;

public class RotateLinearLayout extends LinearLayout implements RotateListener {
    public RotateLinearLayout(Context context) {
        super(context);
    }

    public RotateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void uiRotate(int rotate, boolean withAnim) {
        if (withAnim) {
            // Turn the shorter way round
            float willRotate = (rotate - getRotation()) % 360;
            // The remainder lies between -360 and 360, and values beyond plus or minus 181 are
            // folded by one full turn, so -200 becomes 160.
            if (willRotate > 181) willRotate -= 360;
            else if (willRotate < -181) willRotate += 360;
            animate()
                    .rotationBy(willRotate)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        } else {
            // setRotation takes an absolute angle, unlike the relative rotationBy used in the
            // animated branch.
            setRotation(rotate);
        }
    }
}
