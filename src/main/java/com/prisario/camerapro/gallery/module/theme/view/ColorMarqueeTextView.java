/*
 * A themed text view that scrolls overflowing text as a single-line marquee.
 */
package com.prisario.camerapro.gallery.module.theme.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ColorMarqueeTextView extends ColorTextView {

    public ColorMarqueeTextView(Context context) {
        this(context, null);
    }

    public ColorMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The marquee runs twice and then stops.
        setMarqueeRepeatLimit(2);
        setSingleLine();
    }

    @Override
    public boolean isSelected() {
        // Always reporting itself as selected lets the marquee run without focus or real
        // selection.
        return true;
    }

}
