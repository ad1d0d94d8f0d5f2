/*
 * An AppWallAnimLayout that follows rotation callbacks by turning itself to the requested angle,
 * either at once or through a 200 ms ease-in-out animation.
 */
package com.prisario.camerapro.views.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.prisario.appwall.AppWallAnimLayout;

import app.ui.RotateListener;

public class RotateAppWallAnimLayout extends AppWallAnimLayout implements RotateListener {
    public RotateAppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void uiRotate(int rotate, boolean withAnim) {
        if (withAnim) {
            // Turn the shorter way round
            float willRotate = (rotate - getRotation()) % 360;
            // Java's % keeps the sign of the dividend, so the delta starts between -360 and 360;
            // for example target 0 from rotation 270 gives -270, which becomes +90.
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
