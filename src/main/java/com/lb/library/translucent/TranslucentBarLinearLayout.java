/*
 * A linear layout that keeps only the system inset sides its flags allow and paints the status and
 * navigation bar areas in chosen colors. Attributes and setters fill a single WindowInsetsHelper.
 * Both insets callbacks run rects through the helper's interceptInsets. The drawing pass hands the
 * helper the size and paddings so it can fill the bar strips. The cutout is captured in
 * onApplyWindowInsets ahead of the framework's own handling.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationLinearLayout;
import app.resources.Styleable;
import com.mirezo.library.ViewUtils;

public class TranslucentBarLinearLayout extends ConfigurationLinearLayout {

    /**
     * Single store for flags, colors, cutout and listeners, shared by the insets callbacks, the
     * draw pass and the setters.
     */
    private final WindowInsetsHelper mWindowInsetsHelper = new WindowInsetsHelper();

    public TranslucentBarLinearLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Missing attributes keep the helper's field defaults; when attrs is null no attribute is read
     * at all.
     */
    public TranslucentBarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.TranslucentBarLinearLayout, defStyle, 0);
            mWindowInsetsHelper.allowStatusBarPadding = arr.getBoolean(Styleable.TranslucentBarLinearLayout_allowStatusBarPadding, mWindowInsetsHelper.allowStatusBarPadding);
            mWindowInsetsHelper.allowNavigationBarPadding = arr.getBoolean(Styleable.TranslucentBarLinearLayout_allowNavigationBarPadding, mWindowInsetsHelper.allowNavigationBarPadding);
            mWindowInsetsHelper.allowNavigationBarPaddingLeft = arr.getBoolean(Styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft, mWindowInsetsHelper.allowNavigationBarPaddingLeft);
            mWindowInsetsHelper.allowNavigationBarPaddingRight = arr.getBoolean(Styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingRight, mWindowInsetsHelper.allowNavigationBarPaddingRight);
            mWindowInsetsHelper.allowNavigationBarPaddingBottom = arr.getBoolean(Styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom, mWindowInsetsHelper.allowNavigationBarPaddingBottom);
            mWindowInsetsHelper.allowLandscapeDisplayCutout = arr.getBoolean(Styleable.TranslucentBarLinearLayout_allowLandscapeDisplayCutout, mWindowInsetsHelper.allowLandscapeDisplayCutout);
            mWindowInsetsHelper.statusBarColor = arr.getColor(Styleable.TranslucentBarLinearLayout_statusBarColor, mWindowInsetsHelper.statusBarColor);
            mWindowInsetsHelper.navigationBarColor = arr.getColor(Styleable.TranslucentBarLinearLayout_navigationBarColor, mWindowInsetsHelper.navigationBarColor);
            // The TypedArray is returned to the system once all values are copied out.
            arr.recycle();
        }
    }

    /**
     * Null and duplicate listeners are skipped by the helper.
     */
    public void addOnApplyWindowInsetsListener(WindowInsetsListener listener) {
        mWindowInsetsHelper.addListener(listener);
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // The rect super computed is trimmed after the fact; the WindowInsets result itself is
        // untouched.
        WindowInsets localInsets = super.computeSystemWindowInsets(in, outLocalInsets);
        mWindowInsetsHelper.interceptInsets(outLocalInsets, ViewUtils.isLayoutRtl(this));
        return localInsets;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Bars are painted over the children, sized from the current padding on each side.
        mWindowInsetsHelper.drawBars(canvas, getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /**
     * Swallowing this keeps the framework calling onApplyWindowInsets below, which a View listener
     * would otherwise replace.
     */
    @Override
    public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {
        // 忽略外部设置的监听
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Zeroed sides reach super already cleared, so no padding is applied on them.
        mWindowInsetsHelper.interceptInsets(insets, ViewUtils.isLayoutRtl(this));
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets in) {
        // Order matters: the cutout must be recorded before super, whose handling can trigger
        // trimming that reads it.
        mWindowInsetsHelper.applyWindowInsets(in);
        return super.onApplyWindowInsets(in);
    }

    public void removeOnApplyWindowInsetsListener(WindowInsetsListener listener) {
        mWindowInsetsHelper.removeListener(listener);
    }

    /**
     * 是否允许系统Status Bar区域显示
     */
    public void setAllowStatusBarPadding(boolean allowStatusBarLayout) {
        // Only read during the next insets pass; nothing is re-laid out here.
        mWindowInsetsHelper.allowStatusBarPadding = allowStatusBarLayout;
    }

    /**
     * 是否允许系统Navigation Bar区域显示
     */
    public void setAllowNavigationBarPadding(boolean allowNavigationBarLayout) {
        mWindowInsetsHelper.allowNavigationBarPadding = allowNavigationBarLayout;
    }

    /**
     * In RTL this flag governs the right inset, the mirror of LTR.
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
        // Unchanged colors skip the redraw.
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
