/*
 * A FrameLayout that pads its top and bottom by the system bar insets and paints bar colours into
 * that padding. Three XML flags go to a TranslucentInsetsListener, which sets the padding on each
 * insets dispatch; dispatchDraw then has TranslucentBarDrawer fill the padded strips using the
 * provider from setWindow or, failing that, the Context when it is a NavigationBarColorProvider.
 * setNavigationBarColor builds such a provider from a single colour.
 */
package com.welmerix.common.view.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import app.resources.AttrIds;

import app.systembar.NavigationBarColorProvider;
import com.mirezo.library.ColorUtils;

/**
 * 自定义实现的FrameLayout. 可以手动设置相关Padding，以及消耗窗口Inset
 */
public class TranslucentBarFrameLayout extends FrameLayout implements TranslucentBarHost {

    private final Paint paint;

    /**
     * 动态设置了系统窗口大小的监听回调. 兼容低版本
     */
    private final TranslucentInsetsListener onApplyWindowInsetsListenerImp;
    /**
     * Null until setWindow or setNavigationBarColor runs; while null, colours come from the
     * Context if it provides them.
     */
    private NavigationBarColorProvider window;

    public TranslucentBarFrameLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean allowStatusBarPadding = true;
        boolean allowNavigationBarPadding = true;
        boolean consumeSystemWindowInsets = false;
        if (attrs != null) {
            // defStyleAttr is passed so a theme style can supply the flags; flags left unset keep
            // the defaults above.
            TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.TranslucentBarFrameLayout, defStyleAttr, 0);
            allowStatusBarPadding = ta.getBoolean(AttrIds.TranslucentBarFrameLayout_allowStatusBarPadding, true);
            allowNavigationBarPadding = ta.getBoolean(AttrIds.TranslucentBarFrameLayout_allowNavigationBarPadding, true);
            consumeSystemWindowInsets = ta.getBoolean(AttrIds.TranslucentBarFrameLayout_consumeSystemWindowInsets, false);
            ta.recycle();
        }

        onApplyWindowInsetsListenerImp = new TranslucentInsetsListener(allowStatusBarPadding, allowNavigationBarPadding, consumeSystemWindowInsets);
        ViewCompat.setOnApplyWindowInsetsListener(this, onApplyWindowInsetsListenerImp);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Bar strips are painted after the children so they cover any child content lying in the
        // padding.
        super.dispatchDraw(canvas);
        if (window != null) {
            // This view is both the host whose flags are checked and the view whose padding and
            // size bound the strips.
            TranslucentBarDrawer.drawBarBackgrounds(window, this, this, canvas, paint);
        } else if (getContext() instanceof NavigationBarColorProvider) {
            TranslucentBarDrawer.drawBarBackgrounds((NavigationBarColorProvider) getContext(), this, this, canvas, paint);
        }
    }

    @Override
    public boolean isAllowNavigationBarPadding() {
        return onApplyWindowInsetsListenerImp.isAllowNavigationBarPadding();
    }

    @Override
    public boolean isAllowStatusBarPadding() {
        return onApplyWindowInsetsListenerImp.isAllowStatusBarPadding();
    }

    public boolean isConsumeSystemWindowInsets() {
        return onApplyWindowInsetsListenerImp.isConsumeSystemWindowInsets();
    }

    @Override
    public void setAllowNavigationBarPadding(boolean allow) {
        onApplyWindowInsetsListenerImp.setAllowNavigationBarPadding(allow);
    }

    public void setAllowStatusBarPadding(boolean allow) {
        // Only stored in the listener; it applies at the next insets dispatch and does not trigger
        // one.
        onApplyWindowInsetsListenerImp.setAllowStatusBarPadding(allow);
    }

    @Override
    public void setConsumeSystemWindowInsets(boolean consume) {
        onApplyWindowInsetsListenerImp.setConsumeSystemWindowInsets(consume);
    }

    @Override
    public void setWindow(NavigationBarColorProvider window) {
        this.window = window;
    }

    /**
     * Fills the navigation bar strip with the colour and leaves the status bar strip clear.
     */
    public void setNavigationBarColor(final int color) {
        // Replaces any provider set earlier. The status bar colour is TRANSPARENT, which is 0, so
        // the drawer skips the top strip.
        setWindow(new NavigationBarColorProvider() {
            @Override
            public int navigationBarColor() {
                return color;
            }

            @Override
            public boolean isBlackNavigationIcon() {
                // Reports black navigation icons when ColorUtils.isLightColor judges the bar
                // colour light.
                return ColorUtils.isLightColor(color);
            }

            @Override
            public int statusBarColor() {
                return Color.TRANSPARENT;
            }

            @Override
            public boolean isBlackStatusIcon() {
                return false;
            }

            @Override
            public boolean hideNavigationBar() {
                // Neither bar is reported as hidden.
                return false;
            }

            @Override
            public boolean hideStatusBar() {
                return false;
            }
        });
        // Redraws so the new colour shows; the padding is left unchanged.
        invalidate();
    }
}
