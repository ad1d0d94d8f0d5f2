/*
 * Single-line text view that scrolls text too long to fit as a marquee.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The marquee runs at most two times, then stops.
        setMarqueeRepeatLimit(2);
        // Marquee scrolling only applies to single-line text.
        setSingleLine();
    }

    // Always reported as selected so the marquee scrolls without focus
    @Override
    public boolean isSelected() {
        return true;
    }
}
