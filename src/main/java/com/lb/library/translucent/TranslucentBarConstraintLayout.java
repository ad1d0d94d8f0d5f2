/*
 * A layout that trims the system window insets it receives and paints colored strips over the
 * system bar areas. One WindowInsetsHelper holds the state: XML attributes and the setters write
 * its flags and colors, and the insets callbacks pass rects through its interceptInsets, which
 * zeroes the disallowed sides. dispatchDraw then asks the helper to fill the padding areas.
 * onApplyWindowInsets records the display cutout in the helper before the framework applies
 * insets.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;
import app.resources.Styleable;
import com.mirezo.library.ViewUtils;

public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout {

    /**
     * Holds this view's inset flags, bar colors, cutout rect and listeners; every override and
     * setter below reads or writes this one instance.
     */
    private final WindowInsetsHelper mWindowInsetsHelper = new WindowInsetsHelper();

    public TranslucentBarConstraintLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each attribute falls back to the helper's current field, so an absent attribute keeps the
     * default: status bar padding off, navigation padding on for all sides, landscape cutout
     * disallowed, both colors transparent.
     */
    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.TranslucentBarConstraintLayout, defStyle, 0);
            mWindowInsetsHelper.allowStatusBarPadding = arr.getBoolean(Styleable.TranslucentBarConstraintLayout_allowStatusBarPadding, mWindowInsetsHelper.allowStatusBarPadding);
            mWindowInsetsHelper.allowNavigationBarPadding = arr.getBoolean(Styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding, mWindowInsetsHelper.allowNavigationBarPadding);
            mWindowInsetsHelper.allowNavigationBarPaddingLeft = arr.getBoolean(Styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingLeft, mWindowInsetsHelper.allowNavigationBarPaddingLeft);
            mWindowInsetsHelper.allowNavigationBarPaddingRight = arr.getBoolean(Styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingRight, mWindowInsetsHelper.allowNavigationBarPaddingRight);
            mWindowInsetsHelper.allowNavigationBarPaddingBottom = arr.getBoolean(Styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingBottom, mWindowInsetsHelper.allowNavigationBarPaddingBottom);
            mWindowInsetsHelper.allowLandscapeDisplayCutout = arr.getBoolean(Styleable.TranslucentBarConstraintLayout_allowLandscapeDisplayCutout, mWindowInsetsHelper.allowLandscapeDisplayCutout);
            mWindowInsetsHelper.statusBarColor = arr.getColor(Styleable.TranslucentBarConstraintLayout_statusBarColor, mWindowInsetsHelper.statusBarColor);
            mWindowInsetsHelper.navigationBarColor = arr.getColor(Styleable.TranslucentBarConstraintLayout_navigationBarColor, mWindowInsetsHelper.navigationBarColor);
            arr.recycle();
        }
    }

    /**
     * The helper ignores null and already-registered listeners.
     */
    public void addOnApplyWindowInsetsListener(WindowInsetsListener listener) {
        mWindowInsetsHelper.addListener(listener);
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // super fills outLocalInsets first; the helper then zeroes the disallowed sides of that
        // rect in place, while the returned WindowInsets goes back unchanged.
        WindowInsets localInsets = super.computeSystemWindowInsets(in, outLocalInsets);
        mWindowInsetsHelper.interceptInsets(outLocalInsets, ViewUtils.isLayoutRtl(this));
        return localInsets;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn so the strips sit on top; the paddings tell the helper
        // where the bars lie and how thick they are.
        mWindowInsetsHelper.drawBars(canvas, getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Trimming before super means the fit step sees zeroed sides, so those sides get no
        // padding.
        mWindowInsetsHelper.interceptInsets(insets, ViewUtils.isLayoutRtl(this));
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets in) {
        // The cutout is stored before super runs, because super's handling can reach
        // fitSystemWindows, whose trimming compares against that stored cutout.
        mWindowInsetsHelper.applyWindowInsets(in);
        return super.onApplyWindowInsets(in);
    }

    /**
     * A View listener set here would be called instead of onApplyWindowInsets, so discarding it
     * keeps the cutout capture running; register through addOnApplyWindowInsetsListener.
     */
    @Override
    public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {
        // 忽略外部设置的监听
    }

    public void removeOnApplyWindowInsetsListener(WindowInsetsListener listener) {
        mWindowInsetsHelper.removeListener(listener);
    }

    /**
     * 是否允许系统Status Bar区域显示
     */
    public void setAllowStatusBarPadding(boolean allowStatusBarLayout) {
        // Takes effect on the next insets pass; this setter starts none.
        mWindowInsetsHelper.allowStatusBarPadding = allowStatusBarLayout;
    }

    /**
     * 是否允许系统Navigation Bar区域显示
     */
    public void setAllowNavigationBarPadding(boolean allowNavigationBarLayout) {
        mWindowInsetsHelper.allowNavigationBarPadding = allowNavigationBarLayout;
    }

    /**
     * Under RTL the helper applies this flag to the right inset instead.
     */
    public void setAllowNavigationBarPaddingLeft(boolean allowNavigationBarPaddingLeft) {
        mWindowInsetsHelper.allowNavigationBarPaddingLeft = allowNavigationBarPaddingLeft;
    }

    public void setAllowNavigationBarPaddingRight(boolean allowNavigationBarPaddingRight) {
        mWindowInsetsHelper.allowNavigationBarPaddingRight = allowNavigationBarPaddingRight;
    }

    public void setAllowNavigationBarPaddingBottom(boolean allowNavigationBarPaddingBottom) {
        mWindowInsetsHelper.allowNavigationBarPaddingBottom = allowNavigationBarPaddingBottom;
    }

    public void setAllowLandscapeDisplayCutout(boolean allowLandscapeDisplayCutout) {
        mWindowInsetsHelper.allowLandscapeDisplayCutout = allowLandscapeDisplayCutout;
    }

    /**
     * 设置系统Navigation Bar区域颜色
     */
    public void setNavigationBarColor(int color) {
        // A redraw is posted only when the color changes.
        if (mWindowInsetsHelper.navigationBarColor != color) {
            mWindowInsetsHelper.navigationBarColor = color;
            postInvalidate();
        }
    }

    /**
     * 设置系统Status Bar区域颜色
     */
    public void setStatusBarColor(int color) {
        if (mWindowInsetsHelper.statusBarColor != color) {
            mWindowInsetsHelper.statusBarColor = color;
            postInvalidate();
        }
    }
}
