/*
 * ConstraintLayout that makes its first child lay out again whenever the resolved layout direction
 * changes; the child-count guard keeps an empty layout from touching a missing child.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class RTLConstraintLayout extends ConstraintLayout {

    public RTLConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (getChildCount() > 0) {
            getChildAt(0).requestLayout();
        }
    }
}
