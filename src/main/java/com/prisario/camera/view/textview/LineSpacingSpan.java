package com.prisario.camera.view.textview;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Adds space, in dp, below the lines the span covers, so the text that follows them sits
 * further down.
 */
public class LineSpacingSpan implements LineHeightSpan {
    private final int extra;

    public LineSpacingSpan(int spacingDp) {
        extra = Math.round(spacingDp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        fm.descent += extra;
        fm.bottom += extra;
    }
}
