/*
 * Draws a LinearLayoutCompat's horizontal dividers itself, so the end of each divider can be inset
 * by its own padding, and takes its card background and divider tint from the current theme. The
 * constructor reads that extra padding and keeps the divider drawable set at inflation. onDraw
 * then walks the children, asking hasDividerBeforeChildAt where to draw, and drawHorizontalDivider
 * sizes each divider for the layout direction. The view listens to ThemeManager only while
 * attached to a window.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.mirezo.library.DensityUtil;

import theme.ThemeManager;
import theme.ThemeListener;
import theme.Theme;

import app.theme.ColorTheme;

import app.resources.Styleable;

public class MyLinearLayoutCompat extends LinearLayoutCompat implements ThemeListener {
    private final Drawable dividerDrawable;
    private final int dividerPaddingRight;

    public MyLinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.A1);
        // Attribute index 0 of Styleable.A1 gives the end inset in pixels; without it, the end
        // inset equals the normal divider padding.
        dividerPaddingRight = typedArray.getDimensionPixelSize(0, getDividerPadding());
        typedArray.recycle();
        // Drawing and tinting use this drawable, held from construction, not one set later.
        dividerDrawable = getDividerDrawable();
    }

    void drawDividersVertical(Canvas canvas) {
        final int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChildAt(index)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // A divider sits directly above the child's top margin; for example, child top
                    // 100, margin 8 and a 2px divider give top 90.
                    final int top = child.getTop() - lp.topMargin - dividerDrawable.getIntrinsicHeight();
                    drawHorizontalDivider(canvas, top);
                }
            }
        }
        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            int bottom = 0;
            // With no children, getChildAt(-1) returns null, and the end divider goes just above
            // the bottom padding.
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerDrawable.getIntrinsicHeight();
            } else {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                bottom = child.getBottom() + lp.bottomMargin;
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    void drawHorizontalDivider(Canvas canvas, int top) {
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            // In RTL the extra inset goes on the start side and the end has none. In LTR, with
            // width 300, no padding, divider padding 16 and end inset 8, the bounds run from 16 to
            // 292.
            dividerDrawable.setBounds(getPaddingStart() + dividerPaddingRight, top, getWidth() - getPaddingEnd(), top + dividerDrawable.getIntrinsicHeight());
        } else {
            dividerDrawable.setBounds(getPaddingStart() + getDividerPadding(), top, getWidth() - getPaddingEnd() - dividerPaddingRight, top + dividerDrawable.getIntrinsicHeight());
        }
        dividerDrawable.draw(canvas);
    }

    @Override
    protected boolean hasDividerBeforeChildAt(int childIndex) {
        if (childIndex == 0) {
            return (getShowDividers() & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (childIndex == getChildCount()) {
            return (getShowDividers() & SHOW_DIVIDER_END) != 0;
        } else if ((getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0) {
            View child = getChildAt(childIndex);
            if (child != null) {
                boolean result = true;
                if (child.getVisibility() == GONE) {
                    result = false;
                } else if (child.getTag() != null) {
                    result = false;
                }
                return result;
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // Applying the current theme on attach colors the view before its first draw, since theme
        // changes made while detached are not received.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this class's divider drawing runs; it is skipped
        // when no divider drawable is set.
        if (getDividerDrawable() == null) {
            return;
        }
        drawDividersVertical(canvas);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Any theme that is not a ColorTheme makes this cast throw.
        ColorTheme colorTheme = (ColorTheme) theme;
        int dividerColor = colorTheme.getSeparatorColor();
        if (dividerDrawable != null) {
            dividerDrawable.setColorFilter(dividerColor, PorterDuff.Mode.SRC_IN);
        }
        int color = colorTheme.getCardColor();
        // A new background with 12dp rounded corners is built on every theme change, replacing the
        // previous one.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtil.dp2px(getContext(), 12f));
        drawable.setColor(color);
        setBackground(drawable);
        invalidate();
    }

}
