/*
 * Holds the per-view settings that decide which inset sides a layout keeps and which colors fill
 * the bar areas, plus the last seen display cutout. The owning layout calls applyWindowInsets to
 * record the cutout, interceptInsets to zero disallowed sides of a rect in place, and drawBars to
 * fill the padding strips. The flag and color fields are package-private so the layouts write them
 * directly.
 */
package com.lb.library.translucent;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.WindowInsets;

import com.mirezo.library.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WindowInsetsHelper {

    /**
     * 是否允许显示系统Status Bar区域
     */
    boolean allowStatusBarPadding = false;
    /**
     * 是否允许显示系统Navigation Bar区域
     */
    boolean allowNavigationBarPadding = true;
    /**
     * 是否允许显示系统Navigation Bar左侧区域
     */
    boolean allowNavigationBarPaddingLeft = true;
    /**
     * 是否允许显示系统Navigation Bar右侧区域
     */
    boolean allowNavigationBarPaddingRight = true;
    /**
     * 是否允许显示系统Navigation Bar底部区域
     */
    boolean allowNavigationBarPaddingBottom = true;
    /**
     * 是否允许显示于水平方向上的刘海区域
     * <p>
     * 对于全面屏且横屏时，会有单侧刘海区域(具体可看下图), 因此需要得到这个区域的InsetRect信息,以确保忽略系统自带屏幕留白区域
     * ▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁▁
     * ┃             ┃
     * ┃             ┃
     * ┃             ┃
     * ┃ █        ▔▁▁▔
     * ┃ █
     * ┃ █
     * ┃ █             ┃
     * ┃ █             ┃
     * ┃ █             ┃
     * ┗˙▔▔▔▔▔▔▔▔▔▔▔▔▔▔˙┛
     */
    boolean allowLandscapeDisplayCutout = false;
    /**
     * 系统Navigation Bar区域颜色
     */
    int navigationBarColor = Color.TRANSPARENT;
    /**
     * 系统Status Bar区域颜色
     */
    int statusBarColor = Color.TRANSPARENT;

    /**
     * 刘海区域信息
     */
    private final Rect displayCutoutInsets = new Rect();

    /**
     * Kept free of nulls and duplicates by addListener.
     */
    final List<WindowInsetsListener> listeners = new ArrayList<>();
    /**
     * Created on the first colored draw and shared by both bars; its color is set before each
     * rect.
     */
    private Paint paint;

    public void addListener(WindowInsetsListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * An unregistered or null listener leaves the list unchanged.
     */
    public void removeListener(WindowInsetsListener listener) {
        listeners.remove(listener);
    }

    /**
     * E.g. width 1080, height 1920, paddingBottom 126 fills y 1794 to 1920 with the navigation
     * color; paddingTop 63 fills y 0 to 63 with the status color.
     */
    public void drawBars(Canvas canvas, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (navigationBarColor != Color.TRANSPARENT) {
            if (paint == null) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            paint.setColor(navigationBarColor);
            // Only one navigation side is painted, checked bottom, right, then left; bottom 0 and
            // right 48 at width 1080 gives x 1032 to 1080.
            if (paddingBottom > 0) {
                // Navigation Bar 在底部
                canvas.drawRect(0, height - paddingBottom, width, height, paint);
            } else if (paddingRight > 0) {
                // Navigation Bar 在右侧
                canvas.drawRect(width - paddingRight, 0, width, height, paint);
            } else if (paddingLeft > 0) {
                // Navigation Bar 在左侧
                canvas.drawRect(0, 0, paddingLeft, height, paint);
            }
        }

        // Painted after the navigation strip, so the status color wins where they overlap.
        if (statusBarColor != Color.TRANSPARENT) {
            if (paddingTop > 0) {
                // Status Bar 在顶部
                if (paint == null) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }
                paint.setColor(statusBarColor);
                canvas.drawRect(0, 0, width, paddingTop, paint);
            }
        }
    }

    /**
     * Each disallowed side is zeroed in the caller's rect; other sides keep their values.
     */
    void interceptInsets(Rect outLocalInsets, boolean isRtl) {
        if (!allowStatusBarPadding) {
            // 忽略 Status Bar 区域
            outLocalInsets.top = 0;
        }

        // Left and right flags follow layout direction: in RTL a false left flag clears the right
        // inset, and allowNavigationBarPadding false clears left, right and bottom.
        if (!allowNavigationBarPadding || !allowNavigationBarPaddingLeft) {
            // 忽略 Navigation Bar 左侧区域
            if (isRtl) {
                outLocalInsets.right = 0;
            } else {
                outLocalInsets.left = 0;
            }
        }

        if (!allowNavigationBarPadding || !allowNavigationBarPaddingRight) {
            // 忽略 Navigation Bar 右侧区域
            if (isRtl) {
                outLocalInsets.left = 0;
            } else {
                outLocalInsets.right = 0;
            }
        }

        if (!allowNavigationBarPadding || !allowNavigationBarPaddingBottom) {
            // 忽略 Navigation Bar 底部区域
            outLocalInsets.bottom = 0;
        }

        // Clears the side whose inset equals the cutout, e.g. cutout left 80 with insets left 80
        // gives left 0; only one side is cleared, left first.
        if (!allowLandscapeDisplayCutout) {
            if (Logger.DEBUG) {
                Log.e("WindowInsetsHelper", "interceptInsets mDisplayCutoutInsets:" + displayCutoutInsets + " insets:" + outLocalInsets);
            }
            if (displayCutoutInsets.left > 0 && displayCutoutInsets.left == outLocalInsets.left) {
                outLocalInsets.left = 0;
            } else if (displayCutoutInsets.right == outLocalInsets.right) {
                outLocalInsets.right = 0;
            }
        }
    }

    /**
     * 参考 {@link View.OnApplyWindowInsetsListener#onApplyWindowInsets(View, WindowInsets)}
     */
    public void applyWindowInsets(WindowInsets in) {
        // Before Android R the cutout is not refreshed and stays at its last value, empty at
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets insets = in.getInsets(WindowInsets.Type.displayCutout());
            displayCutoutInsets.set(insets.left, insets.top, insets.right, insets.bottom);
        }

        for (WindowInsetsListener listener : listeners) {
            // 监听接口没有回调方法, 存在监听器时在此抛出异常
            Objects.requireNonNull(listener);
            new WindowInsets(in);
            throw null;
        }
    }

}
