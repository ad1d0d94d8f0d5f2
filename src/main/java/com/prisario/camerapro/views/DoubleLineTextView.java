/*
 * Vertical two-line label: a top caption from XML attributes and a bottom value shown either as
 * text or as a drawable icon. An icon is embedded as an ImageSpan over the one-character
 * placeholder "A", and the drawable is kept in the bottom view's tag. Text color drives the icon's
 * state: white selects the empty state, any other color the selected state, for StateListDrawable
 * icons.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.prisario.camerapro.views.rotate.RotateLinearLayout;
import com.mirezo.library.DensityUtil;

import java.util.Arrays;

import app.resources.StyleableAttrs;

public class DoubleLineTextView extends RotateLinearLayout {

    public DoubleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // The array is recycled right after reading; missing text attributes leave null text, and
        // the border defaults to off.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsDoubleLineTextView);
        // attribute indices: 0 bottom text, 1 show border, 2 top text
        String topText = array.getString(2);
        String bottomText = array.getString(0);
        boolean showBorder = array.getBoolean(1, false);
        array.recycle();
        topTextView = new TextView(context);
        topTextView.setText(topText);
        topTextView.setTextColor(0xffffffff);
        topTextView.setTextSize(12);
        topTextView.setGravity(Gravity.CENTER);
        topTextView.setMinWidth(DensityUtil.dip2px(context, 24f));
        // The border is a 2px white stroked rectangle whose corner radius equals the 2dp side
        // padding.
        if (showBorder) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(2, 0xffffffff);
            drawable.setShape(GradientDrawable.RECTANGLE);
            int padding = DensityUtil.dip2px(context, 2f);
            topTextView.setPadding(padding, 0, padding, 0);
            // The eight values are x and y radii for the four corners, all set to the same
            // padding.
            float[] floats = new float[8];
            Arrays.fill(floats, padding);
            drawable.setCornerRadii(floats);
            topTextView.setBackground(drawable);
        }
        bottomTextView = new TextView(context);
        bottomTextView.setText(bottomText);
        bottomTextView.setTextColor(0xffffffff);
        bottomTextView.setTextSize(10);
        bottomTextView.setGravity(Gravity.CENTER);
        bottomTextView.setLines(1);
        topTextView.setShadowLayer(1, 1, 1, 0x99000000);
        bottomTextView.setShadowLayer(1, 1, 1, 0x99000000);
        addView(topTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The bottom row has a fixed 24dp height; setValueDrawable also sizes icons from it.
        bottomTextViewHeight = DensityUtil.dip2px(context, 24f);
        addView(bottomTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bottomTextViewHeight));
    }

    private final int bottomTextViewHeight;
    private final TextView topTextView;
    private final TextView bottomTextView;

    /**
     * Sets both rows to the color and, when an icon is shown, moves its state list to match.
     */
    public void setTextColor(@ColorInt int color) {
        topTextView.setTextColor(color);
        // Text equal to "A" is taken as the icon placeholder, and the stored drawable is reused
        // from the tag.
        if ("A".contentEquals(bottomTextView.getText())) {
            Drawable drawable = (Drawable) bottomTextView.getTag();
            if (drawable instanceof StateListDrawable) {
                // Exact white maps to state_empty, every other color to state_selected.
                drawable.setState(new int[]{color == 0xffffffff ? android.R.attr.state_empty : android.R.attr.state_selected});
            }
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("A");
            spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bottomTextView.setText(spannableStringBuilder);
        }
        bottomTextView.setTextColor(color);
    }

    /**
     * Replaces the bottom value with an icon sized from the row height and tagged for later
     * recoloring.
     */
    public void setValueDrawable(@DrawableRes int res) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), res);
        // ImageSpan draws at the drawable's bounds, so they are set to 80% of the row: a 72px row
        // gives a 57px square.
        drawable.setBounds(0, 0, (int) (bottomTextViewHeight * 0.8), (int) (bottomTextViewHeight * 0.8));
        if (drawable instanceof StateListDrawable) {
            // The initial state follows the current text color with the same white rule as
            // setTextColor.
            drawable.setState(new int[]{bottomTextView.getCurrentTextColor() == 0xffffffff ? android.R.attr.state_empty : android.R.attr.state_selected});
        }
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("A");
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        bottomTextView.setText(spannableStringBuilder);
        // Kept so setTextColor can rebuild the span without the resource id.
        bottomTextView.setTag(drawable);
    }

    /**
     * Plain text replaces any icon; the old drawable stays in the tag.
     */
    public void setValueText(String text) {
        bottomTextView.setText(text);
    }
}
