/*
 * Image view that remembers the last resource id given to setImageResource, so callers can read it
 * back with getResId().
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

@Deprecated
public class MyImageView extends AppCompatImageView {
    /**
     * Stays 0 until setImageResource is called; images set through other setters, such as
     * setImageDrawable, leave it unchanged.
     */
    private int resId;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getResId() {
        return resId;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.resId = resId;
    }
}
