package com.prisario.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * An underlined link of the given colour in a text, with a click listener of its own.
 */
public class LinkSpan extends ClickableSpan {

    private final int mColor;
    private View.OnClickListener mClickListener;

    public LinkSpan(int color) {
        mColor = color;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mClickListener != null) {
            mClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(true);
    }
}
