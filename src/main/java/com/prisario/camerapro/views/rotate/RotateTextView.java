/*
 * An AppCompatTextView that rotates its text to the angle given by uiRotate, animated over 200 ms
 * or set directly.
 */
package com.prisario.camerapro.views.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.RotateListener;

public class RotateTextView extends AppCompatTextView implements RotateListener {
    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void uiRotate(int rotate, boolean withAnim) {
        if (withAnim) {
            // Turn the shorter way round
            float willRotate = (rotate - getRotation()) % 360;
            // Target 90 from a current rotation of 360 gives -270, which is below -181 and becomes
            // 90.
            if (willRotate > 181) willRotate -= 360;
            else if (willRotate < -181) willRotate += 360;
            // rotationBy adds the delta to the rotation read above, so the view ends on the
            // requested angle modulo 360.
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
