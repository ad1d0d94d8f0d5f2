/*
 * Tab-style label whose text colour list is built from white and the theme colour, and which draws
 * a small theme-coloured dot centred under the text while the view is selected. All three
 * constructors run init.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.resources.ColorRes;

import com.mirezo.library.ColorUtils;
import com.mirezo.library.DensityUtil;

public class TextViewIndicator extends AppCompatTextView {

    private Paint paint;
    private int radius;

    public TextViewIndicator(Context context) {
        super(context);
        init();
    }

    public TextViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), ColorRes.THEME));
        // A 2dp radius gives a 4dp dot.
        radius = DensityUtil.dpToPx(getContext(), 2.0F);
        setTextColor(ColorUtils.createCheckedColorList(Color.WHITE,
                ContextCompat.getColor(getContext(), ColorRes.THEME)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // Placing the centre one radius above the bottom makes the dot sit on the bottom edge.
            canvas.drawCircle(getWidth() / 2f, getHeight() - radius, radius, paint);
        }
    }
}
