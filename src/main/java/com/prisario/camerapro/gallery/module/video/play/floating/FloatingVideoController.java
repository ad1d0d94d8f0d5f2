/*
 * Shows video playback in a draggable, resizable window that floats over other apps, plus a
 * full-screen tips overlay that appears while a finger is down. show() attaches the floating view
 * and registers receivers for configuration changes and screen-off; release() unregisters them and
 * removes the view. Touch callbacks from the gesture detector drive the window: dragging the
 * resize handle changes the width with a 16:9 height, dragging anywhere else moves the window
 * within the screen, and releasing it over the bottom edge stops playback. The window's
 * LayoutParams and the last saved position are the state shared between the touch callbacks and
 * the configuration receiver.
 */
package com.prisario.camerapro.gallery.module.video.play.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import app.videoplayer.VideoPlayController;
import imageplayer.SurfaceDisplay;
import com.mirezo.library.AppContextHolder;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;

import photo.hd.video.beauty.camera.R;

public class FloatingVideoController implements FloatingViewGestureDetector.OnFloatingTouchListener {
    private final Context context;
    private final WindowManager windowManager;
    /**
     * One params object is reused for every add and update of the floating window; the touch
     * callbacks change its x, y, width and height in place.
     */
    private final WindowManager.LayoutParams layoutParams;
    private VideoFloatingView floatingView;

    /**
     * Read once at construction and final, so it is not refreshed after a rotation; the resize
     * handle keeps the width between this value and half of it.
     */
    private final int screenWidth;
    private final int halfScreenWidth;

    /**
     * Position saved after each move and each show; the configuration receiver restores the window
     * from these values.
     */
    private int lastX;
    private int lastY;

    private final WindowManager tipsWindowManager;
    private final WindowManager.LayoutParams tipsLayoutParams;
    private FrameLayout tipsLayout;
    private TextView tipsText;
    /**
     * True while the last drag left the window's bottom edge at or below the screen's bottom;
     * onFingerUp then stops playback.
     */
    private boolean atBottom = false;

    private ConfigChangeReceiver configReceiver;
    private ScreenOffReceiver screenOffReceiver;

    public FloatingVideoController() {
        context = AppContextHolder.getInstance().getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        layoutParams.format = PixelFormat.RGBA_8888;

        // The window is neither focusable nor touch-modal, so keys and touches outside it go to
        // whatever is underneath; keep-screen-on holds the display on while the video floats.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, and the
        // clamping in onMove relies on that.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        screenWidth = DisplayUtil.getDisplayWidth(context);
        halfScreenWidth = (int) (screenWidth * 0.5f);

        // The initial size is 60% of the display width at 16:9, so a display 1080 px wide gives a
        // 648 x 364 window.
        int w = (int) (screenWidth * 0.6f);
        lastX = DensityUtils.dp2px(context, 6);
        lastY = DensityUtils.dp2px(context, 60);
        layoutParams.x = DensityUtils.dp2px(context, 6);
        layoutParams.y = DensityUtils.dp2px(context, 60);
        layoutParams.width = w;
        layoutParams.height = computeHeight(w);

        tipsWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        tipsLayoutParams = new WindowManager.LayoutParams();
        tipsLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        tipsLayoutParams.format = PixelFormat.RGBA_8888;
        // Not touchable, so the tips overlay never takes the drag that is happening on the
        // floating window.
        tipsLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && tipsWindowManager != null) {
            Display display = tipsWindowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            tipsLayoutParams.width = point.x;
            // The tips window covers the real display size plus an extra 64 dp with a navigation
            // bar or 24 dp without one, so it reaches past the bottom edge.
            tipsLayoutParams.height = DisplayUtil.hasNavigationBar(context) ? point.y + DensityUtils.dp2px(context, 64f) : point.y + DensityUtils.dp2px(context, 24f);
        } else {
            tipsLayoutParams.width = DisplayUtil.getScreenWidth(context);
            tipsLayoutParams.height = DisplayUtil.getScreenHeight(context);
        }
        // On API 26 and later, app overlay windows must use TYPE_APPLICATION_OVERLAY; older
        // releases use TYPE_PHONE.
        int windowType = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.type = windowType;
        tipsLayoutParams.type = windowType;
    }

    /**
     * The view is created once and reused, and it is attached only when it has no parent, so
     * repeated show() calls never add it twice. Each attach resets the position to 6 dp, 60 dp and
     * syncs lastX/lastY. Any exception from addView, for example when the overlay cannot be added,
     * is swallowed and the view stays detached.
     */
    private void showFloatingView() {
        if (floatingView == null) {
            floatingView = new VideoFloatingView(context);
            floatingView.setGestureDetector(new FloatingViewGestureDetector(this));
        }

        if (floatingView.getParent() == null) {
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createSurfaceHolder(null));
            try {
                windowManager.addView(floatingView, layoutParams);
                layoutParams.x = DensityUtils.dp2px(context, 6);
                layoutParams.y = DensityUtils.dp2px(context, 60);
                lastX = layoutParams.x;
                lastY = layoutParams.y;
                windowManager.updateViewLayout(floatingView, layoutParams);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflates the tips layout on first use only; tipsText stays null until then, which is why
     * show() checks it.
     */
    private void initTipsView() {
        if (tipsLayout == null) {
            tipsLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom_tips_window, null);
            tipsText = tipsLayout.findViewById(R.id.tv_main_show_window1);
        }
    }

    /**
     * 16:9 height with integer division: a width of 648 gives 5832 / 16 = 364.
     */
    private int computeHeight(int w) {
        return w * 9 / 16;

    }

    /**
     * Each unregister sits inside the try, so a receiver that was already unregistered cannot keep
     * the view from being removed.
     */
    private void hideFloatingView() {
        try {
            if (configReceiver != null) context.unregisterReceiver(configReceiver);
            if (screenOffReceiver != null) context.unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
        }
        if (floatingView.getParent() != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Lifting the finger always removes the tips overlay. If the window was dropped over the
     * bottom edge, the player is also moved back to the default surface and stopped.
     */
    @Override
    public void onFingerUp() {
        hideTips();
        if (atBottom) {
            hideTips();
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createEmpty());
            VideoPlayController.getInstance().stopPlayer();
        }
    }

    @Override
    public void onFingerDown() {
        showTips();
    }

    @Override
    public void onClick(View v) {
        // Taps on the resize handle are ignored; any other tap shows or hides the control
        // container.
        if (v.getId() != R.id.float_move) {
            floatingView.toggleControlContainer();
        }
    }

    @Override
    public void onMove(View v, int moveX, int moveY) {
        // Dragging the resize handle changes only the width, and the height is recomputed at 16:9;
        // the layout is updated only when the width actually changed.
        if (v.getId() == R.id.float_move) {
            int w = MathUtils.clamp(layoutParams.width + moveX, halfScreenWidth, screenWidth);
            if (layoutParams.width != w) {
                layoutParams.width = w;
                layoutParams.height = computeHeight(w);
                windowManager.updateViewLayout(floatingView, layoutParams);
            }
        } else {
            // Any other drag moves the window by the finger delta. x stays within [0, screen width
            // - window width] and y is kept non-negative, but y has no bottom limit, so the window
            // can be dragged past the bottom edge.
            layoutParams.x += moveX;
            layoutParams.y += moveY;
            if (layoutParams.x <= 0) {
                layoutParams.x = 0;
            }
            if (layoutParams.x + layoutParams.width >= DisplayUtil.getScreenWidth(context)) {
                layoutParams.x = DisplayUtil.getScreenWidth(context) - layoutParams.width;
            }
            if (layoutParams.y <= 0) {
                layoutParams.y = 0;
            }
            // Bottom detection example: with a screen height of 1920 and a window height of 364,
            // atBottom turns true once y reaches 1556, and the tips bar turns red as the
            // drop-to-stop cue.
            atBottom = layoutParams.y + layoutParams.height >= DisplayUtil.getScreenHeight(context);
            if (atBottom && tipsLayout != null) {
                tipsText.setBackgroundResource(R.drawable.shape_float_gradient_red);
            } else {
                tipsText.setBackgroundResource(R.drawable.shape_float_gradient);
            }
            lastX = layoutParams.x;
            lastY = layoutParams.y;
            windowManager.updateViewLayout(floatingView, layoutParams);
        }
    }

    public void release() {
        hideFloatingView();
    }

    /**
     * removeView throws if the overlay is not attached or was never inflated; the exception is
     * swallowed, so hideTips can be called any number of times.
     */
    public void hideTips() {
        try {
            tipsWindowManager.removeView(tipsLayout);
        } catch (Exception e) {
        }
    }

    /**
     * Adds the overlay, then measures the display again so that a rotation since construction is
     * taken into account; if the overlay is already attached, addView throws and that measuring is
     * skipped.
     */
    public void showTips() {
        initTipsView();
        try {
            tipsWindowManager.addView(tipsLayout, tipsLayoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = tipsWindowManager.getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                tipsLayoutParams.width = point.x;
                tipsLayoutParams.height = DisplayUtil.hasNavigationBar(context) ? point.y + DensityUtils.dp2px(context, 64f) : point.y + DensityUtils.dp2px(context, 24f);

            } else {
                tipsLayoutParams.width = DisplayUtil.getScreenWidth(context);
                tipsLayoutParams.height = DisplayUtil.getScreenHeight(context);
            }
            tipsWindowManager.updateViewLayout(tipsLayout, tipsLayoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the drop flag and the red tips background left by an earlier drag, then attaches the
     * view and registers both receivers. Each call unregisters any earlier receiver pair before
     * registering new instances, and only the latest pair is kept for release().
     */
    public void show() {
        atBottom = false;
        showFloatingView();
        if (tipsText != null) tipsText.setBackgroundResource(R.drawable.shape_float_gradient);
        try {
            if (configReceiver != null) context.unregisterReceiver(configReceiver);
        } catch (Exception e) {
        }
        try {
            if (screenOffReceiver != null) context.unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
        }
        IntentFilter filterConfig = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        configReceiver = new ConfigChangeReceiver();
        context.registerReceiver(configReceiver, filterConfig);

        IntentFilter filterScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();
        context.registerReceiver(screenOffReceiver, filterScreenOff);
    }

    /**
     * On a configuration change the saved x and y are swapped, which moves the window's offset to
     * the other axis after a rotation; the result is then clamped to the screen the same way as in
     * onMove.
     */
    class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                if (windowManager != null && floatingView != null && floatingView.getParent() != null) {
                    layoutParams.x = lastY;
                    layoutParams.y = lastX;
                    if (layoutParams.x <= 0) {
                        layoutParams.x = 0;
                    }
                    if (layoutParams.x + layoutParams.width >= DisplayUtil.getScreenWidth(FloatingVideoController.this.context)) {
                        layoutParams.x = DisplayUtil.getScreenWidth(FloatingVideoController.this.context) - layoutParams.width;

                    }
                    if (layoutParams.y <= 0) {
                        layoutParams.y = 0;
                    }
                    windowManager.updateViewLayout(floatingView, layoutParams);
                }
            }
        }
    }

    /**
     * When the screen turns off, the player is paused if its play state equals 2; the check and
     * the pause run on a new thread rather than on the receiver's thread.
     */
    static class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                new Thread() {

                    @Override
                    public void run() {
                        if (VideoPlayController.getInstance().isFloatingShowing()) {
                            VideoPlayController.getInstance().cancelPendingPlay();
                        }
                    }
                }.start();
            }
        }
    }

}
