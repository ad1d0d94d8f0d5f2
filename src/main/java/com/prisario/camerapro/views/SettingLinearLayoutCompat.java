/*
 * Vertical settings group drawn as a card. Its outline is clipped to a 20 dp rounded rectangle,
 * its background and divider tint follow the app theme, and it draws its own horizontal dividers.
 * The start inset of each divider comes from getDividerPadding and the end inset from a styleable
 * attribute, and the two swap in right-to-left layouts. No middle divider is drawn above a child
 * that carries a tag, which lets rows be grouped without a line between them. The view listens to
 * the theme manager only while attached and applies the current theme as soon as it attaches.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.mirezo.library.DensityUtil;

import app.theme.ColorTheme;
import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

import app.resources.StyleableAttrs;

public class SettingLinearLayoutCompat extends LinearLayoutCompat implements ThemeChangeListener {
    private final Drawable dividerDrawable;
    /**
     * End-side divider inset in pixels. When the attribute is absent it defaults to the start-side
     * divider padding.
     */
    private final int dividerPaddingRight;

    public SettingLinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.settingLinearLayout);
        this.dividerPaddingRight = typedArray.getDimensionPixelSize(0, getDividerPadding());
        typedArray.recycle();
        // Read after super has applied the XML attributes; all divider drawing and tinting goes
        // through this reference.
        dividerDrawable = getDividerDrawable();
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Corner radius is 20 dp, converted to pixels each time the outline is queried.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        DensityUtil.dp2px(context, 20f));
            }
        });
    }

    void drawDividersVertical(Canvas canvas) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE
                    && hasDividerBeforeChildAt(i)) {
                final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();
                // The divider sits just above the child's top margin. A child top of 120 px, a
                // margin of 8 and a 2 px divider give a top of 110.
                final int top = child.getTop() - lp.topMargin - dividerDrawable.getIntrinsicHeight();
                drawHorizontalDivider(canvas, top);
            }
        }

        // End divider goes right under the last child's bottom margin, or above the bottom padding
        // when getChildAt returns null.
        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            int bottom = 0;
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
        // In right-to-left layouts the insets swap, so the custom inset is always on the end side
        // and getDividerPadding on the start side.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dividerDrawable.setBounds(getPaddingStart() + dividerPaddingRight, top,
                    getWidth() - getPaddingEnd() - getDividerPadding(), top + dividerDrawable.getIntrinsicHeight());
        } else {
            dividerDrawable.setBounds(getPaddingStart() + getDividerPadding(), top,
                    getWidth() - getPaddingEnd() - dividerPaddingRight, top + dividerDrawable.getIntrinsicHeight());
        }
        dividerDrawable.draw(canvas);
    }

    @Override
    protected boolean hasDividerBeforeChildAt(int childIndex) {
        // This overrides the base class hook, so the layout's own measuring also reserves no
        // divider space above tagged or gone rows.
        if (childIndex == 0) {
            return (getShowDividers() & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (childIndex == getChildCount()) {
            return (getShowDividers() & SHOW_DIVIDER_END) != 0;
        } else if ((getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0) {
            // A visible child without a tag gets a divider above it
            final View child = getChildAt(childIndex);
            return child != null && child.getVisibility() != GONE && child.getTag() == null;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers first, then applies the current theme, so colours are correct before the first
        // draw after attaching.
        ThemeManager.getInstance().addListener(this);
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
        // This replaces the base divider pass. The background is still drawn by View.draw before
        // onDraw runs.
        if (getDividerDrawable() == null) {
            return;
        }
        drawDividersVertical(canvas);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The theme manager must supply ColorTheme instances here, or this cast throws
        // ClassCastException.
        ColorTheme colorTheme = (ColorTheme) theme;
        if (dividerDrawable != null) {
            // Dark themes get black dividers and light themes get white ones.
            dividerDrawable.setTint(colorTheme.isDark() ? Color.BLACK : Color.WHITE);
        }
        setBackgroundColor(colorTheme.getBackgroundColor());
        invalidate();
    }
}
