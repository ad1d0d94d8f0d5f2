/*
 * Paints status and navigation bar colour strips into the top and bottom padding of a host view,
 * and records the strip heights in shared static fields. The host's dispatchDraw calls
 * drawBarBackgrounds after drawing its children; the padding itself comes from the host's insets
 * listener, so nothing is drawn until that listener has set nonzero padding.
 */
package com.welmerix.common.view.translucent;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.systembar.NavigationBarColorProvider;

/**
 * 对方法的抽取，配合 {@link TranslucentBarConstraintLayout /TranslucentBarFrameLayout} 控制
 * 透明栏绘制的实现. 用于再有约束布局， FrameLayout, LinearLayout 中进行使用
 */
public abstract class TranslucentBarDrawer {

    // heights of the most recently drawn bars
    public static int statusBarHeight = 0;
    /**
     * Static, so every host writes the same fields; each is updated only when its strip is drawn
     * and keeps its old value otherwise.
     */
    public static int navigationBarHeight = 0;

    /**
     * 需要再 dispatchDraw() 方法中进行调用绘制操作.
     *
     * @param paint     抗锯齿的画笔
     */
    public static void drawBarBackgrounds(NavigationBarColorProvider window, TranslucentBarHost host,
                                          View viewGroup, Canvas canvas, Paint paint) {
        int statusColor = window.statusBarColor();
        // A colour of 0 is fully transparent ARGB, so that case and a zero padding both skip the
        // strip.
        if (host.isAllowStatusBarPadding() && viewGroup.getPaddingTop() > 0 && statusColor != 0) {
            paint.setColor(statusColor);
            canvas.drawRect(0, 0, viewGroup.getWidth(), viewGroup.getPaddingTop(), paint);
            statusBarHeight = viewGroup.getPaddingTop();
        }

        int navBarColor = window.navigationBarColor();
        if (host.isAllowNavigationBarPadding() && viewGroup.getPaddingBottom() > 0 && navBarColor != 0) {
            paint.setColor(navBarColor);
            int bottomMargin = getBottomMargin(viewGroup);
            // Example: height 2000, bottom padding 126 and bottom margin 0 fill rows 1874 to 2000;
            // a bottom margin of 20 starts the strip at 1894.
            canvas.drawRect(0, viewGroup.getHeight() - viewGroup.getPaddingBottom() + bottomMargin,
                    viewGroup.getWidth(), viewGroup.getHeight(), paint);
            navigationBarHeight = viewGroup.getPaddingBottom();
        }
    }

    private static int getBottomMargin(View view) {
        // The view's own layout params from its parent; any other type, or null, gives 0.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return ((FrameLayout.LayoutParams) params).bottomMargin;
        } else if (params instanceof LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) params).bottomMargin;
        } else if (params instanceof ConstraintLayout.LayoutParams) {
            return ((ConstraintLayout.LayoutParams) params).bottomMargin;
        } else {
            return 0;
        }
    }
}
