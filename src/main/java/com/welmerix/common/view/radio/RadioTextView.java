/*
 * Draws a pill-shaped text label whose text and background colours follow a checked flag, plus a
 * small dot below it while the view is selected. Colours come from XML attributes with fallbacks,
 * and setCheckedStateForView pushes the current flag's colours into the text and the background
 * drawable. Checking is driven by the parent group: toggle asks a CheckableGroup parent to check
 * this id, and the group calls setChecked back.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.mirezo.library.DensityUtil;
import app.resources.AttrIds;
import app.resources.ColorRes;

public class RadioTextView extends AppCompatTextView implements RadioCheckable {
    private boolean isChecked;
    private int checkedBgColor;
    private int checkedTextColor;
    private int uncheckedBgColor;
    private int uncheckedTextColor;
    private int checkedSelectedIndicatorColor;
    private int uncheckedSelectedIndicatorColor;

    private int indicatorRadius;
    private int indicatorSpace;
    private Paint indicatorPaint;
    private GradientDrawable background;

    public RadioTextView(Context context) {
        this(context, null);
    }
    public RadioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public RadioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.RadioTextView);
        uncheckedTextColor = attributes.getColor(AttrIds.RadioTextView_uncheckedTextColor, Color.WHITE);
        checkedTextColor = attributes.getColor(AttrIds.RadioTextView_checkedTextColor, Color.BLUE);
        uncheckedBgColor = attributes.getColor(AttrIds.RadioTextView_uncheckedBgColor, Color.BLACK);
        checkedBgColor = attributes.getColor(AttrIds.RadioTextView_checkedBgColor, Color.WHITE);
        uncheckedSelectedIndicatorColor = attributes.getColor(AttrIds.RadioTextView_uncheckedSelectedIndicatorColor, Color.GRAY);
        checkedSelectedIndicatorColor = attributes.getColor(AttrIds.RadioTextView_checkedSelectedIndicatorColor, Color.WHITE);
        // Radius falls back to 2dp and the gap to 6dp, converted to pixels and truncated to int.
        indicatorRadius = (int) attributes.getDimension(AttrIds.RadioTextView_indicatorRadius, DensityUtil.dpToPx(getContext(), 2.0f));
        indicatorSpace = (int) attributes.getDimension(AttrIds.RadioTextView_indicatorSpace, DensityUtil.dpToPx(getContext(), 6.0f));
        attributes.recycle();

        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.radioIndicator));

        // Applies the initial unchecked colours, since isChecked starts false.
        setCheckedStateForView();
    }

    @Override
    public int getId() {
        return super.getId();
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        background.setBounds(0, 0, getWidth(), getHeight());
        // Half the height as corner radius turns the rectangle into a pill; e.g. a 40px tall view
        // gets 20px rounded ends.
        background.setCornerRadius(getHeight() / 2f);
        background.draw(canvas);
        // The background is drawn before the text so the text sits on top.
        super.onDraw(canvas);

        // Selected is View's separate selected state, not the checked flag; the dot colour then
        // depends on the checked flag.
        if (isSelected()) {
            if (isChecked) {
                indicatorPaint.setColor(checkedSelectedIndicatorColor);
            } else {
                indicatorPaint.setColor(uncheckedSelectedIndicatorColor);
            }
            // The dot is centred horizontally indicatorSpace pixels below the bottom edge, outside
            // the view's own bounds; e.g. height 40px and space 12px put its centre at y=52.
            canvas.drawCircle(getWidth() / 2f, getHeight() + indicatorSpace, indicatorRadius, indicatorPaint);
        }
    }
    @Override
    public void setChecked(boolean checked) {
        // Colours are reapplied only when the flag actually changes.
        if (isChecked != checked) {
            isChecked = checked;
            setCheckedStateForView();
        }
    }

    /**
     * Colour setters only store the value; it shows after the next setCheckedStateForView call.
     */
    public void setCheckedBgColor(int checkedBgColor) {
        this.checkedBgColor = checkedBgColor;
    }
    public void setCheckedSelectedIndicatorColor(int checkedSelectedIndicatorColor) {
        this.checkedSelectedIndicatorColor = checkedSelectedIndicatorColor;
    }
    public void setCheckedStateForView() {
        setTextColor(isChecked ? checkedTextColor : uncheckedTextColor);
        background.setColor(isChecked ? checkedBgColor : uncheckedBgColor);
        invalidate();
    }
    public void setCheckedTextColor(int checkedTextColor) {
        this.checkedTextColor = checkedTextColor;
    }
    public void setUncheckedBgColor(int uncheckedBgColor) {
        this.uncheckedBgColor = uncheckedBgColor;
    }
    public void setUncheckedSelectedIndicatorColor(int uncheckedSelectedIndicatorColor) {
        this.uncheckedSelectedIndicatorColor = uncheckedSelectedIndicatorColor;
    }
    public void setUncheckedTextColor(int uncheckedTextColor) {
        this.uncheckedTextColor = uncheckedTextColor;
    }
    @Override
    public void toggle() {
        // Unchecking never happens here: the group ignores a re-check of its current id, and a
        // parent that isn't a CheckableGroup leaves the state unchanged.
        ViewParent parent = getParent();
        if (parent instanceof CheckableGroup) {
            ((CheckableGroup) parent).check(getId());
        }
    }
}
