/*
 * Shows the playing video in a draggable, resizable overlay window above other apps, plus a
 * full-screen tips window while the floating window is being touched. show() adds the floating
 * view through the window manager and registers a configuration-change receiver and a screen-off
 * receiver; release() unregisters them and removes the view. Touch callbacks from
 * FloatingViewGestureDetector drive the rest: onTouchDown shows the tips, onMove resizes from the
 * float_move handle or drags the window, and onTouchUp hides the tips and stops the player if the
 * drag ended with the window reaching the bottom of the screen. layoutParams is shared state
 * changed in place by the constructor, moves and the config receiver, and lastX/lastY keep the
 * position restored after a configuration change.
 */
package com.prisario.gallery.module.video.play.floating;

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

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ThreadPool;

import photo.hd.video.beauty.camera.R;

import imageplayer.SurfaceDisplay;

import app.animation.MathUtils;

import app.videoplayer.VideoPlayController;

public class VideoFloatingController implements FloatingViewGestureDetector.OnFloatingTouchListener {
    private FrameLayout tipsView;
    private VideoFloatingView floatingView;
    /**
     * Set on each drag when the window's bottom edge reaches the real screen height; onTouchUp
     * reads it to stop playback, and show() resets it.
     */
    private boolean atBottom = false;
    private final WindowManager.LayoutParams layoutParams;
    private final Context context = AppContextHolder.getInstance().getApplication();
    private final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    private TextView tipsText;
    /**
     * Resize bounds: minWidth is half the screen width and screenWidth is the largest width a
     * resize allows.
     */
    private final int minWidth, screenWidth;
    private final WindowManager tipsWindowManager;
    private final WindowManager.LayoutParams tipsLayoutParams;
    /**
     * Last position set by addFloatingView or a drag; ConfigChangeReceiver moves the window back
     * here after a configuration change.
     */
    private int lastX, lastY;
    private ConfigChangeReceiver configReceiver;
    private ScreenOffReceiver screenOffReceiver;

    /**
     * Builds both window layouts once. The floating window starts at 60% of the screen width with
     * a 16:9 height, 6dp from the left and 60dp from the top; for example, screenWidth 1080 gives
     * width 648, height 364 and minWidth 540.
     */
    public VideoFloatingController() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = 17105832;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        screenWidth = ScreenUtils.getScreenWidth(context);
        minWidth = (int) (screenWidth * 0.5f);
        int width = (int) (screenWidth * 0.6f);
        lastX = DensityUtil.dp2px(context, 6);
        lastY = DensityUtil.dp2px(context, 60);
        layoutParams.x = DensityUtil.dp2px(context, 6);
        layoutParams.y = DensityUtil.dp2px(context, 60);
        layoutParams.width = width;
        layoutParams.height = aspectHeight(width);
        tipsWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        tipsLayoutParams = new WindowManager.LayoutParams();
        tipsLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        tipsLayoutParams.format = PixelFormat.RGBA_8888;
        tipsLayoutParams.flags = 16777880;
        int sdkInt = Build.VERSION.SDK_INT;
        if (tipsWindowManager != null) {
            Display display = tipsWindowManager.getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            tipsLayoutParams.width = outPoint.x;
            // The tips window spans the real display width and the real height plus 64dp with a
            // navigation bar or 24dp without, so it is taller than the reported display.
            if (ScreenUtils.hasNavigationBar(context)) {
                tipsLayoutParams.height = outPoint.y
                        + DensityUtil.dp2px(context, 64);
            } else {
                tipsLayoutParams.height = outPoint.y
                        + DensityUtil.dp2px(context, 24);
            }
        } else {
            // Fallback sizing when no window manager is available.
            tipsLayoutParams.width = ScreenUtils.getRealScreenWidth(context);
            tipsLayoutParams.height = ScreenUtils.getRealScreenHeight(context);
        }
        // Before API 26 overlays use TYPE_PHONE; from API 26 apps must use
        // TYPE_APPLICATION_OVERLAY for windows above other apps.
        if (sdkInt < 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            tipsLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            tipsLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
    }

    /**
     * Creates the view lazily and reuses it afterwards. It is added only when it has no parent, so
     * repeated show() calls never add it twice. After adding, the position is reset to 6dp/60dp
     * and lastX/lastY follow, so a re-shown window starts in its corner again while keeping any
     * earlier resized width. Any failure from addView or updateViewLayout is ignored, and the
     * window stays hidden.
     */
    private void addFloatingView() {
        if (null == floatingView) {
            floatingView = new VideoFloatingView(context);
            floatingView.setGestureDetector(new FloatingViewGestureDetector(this));
        }
        if (floatingView.getParent() == null) {
            // Switches the player to a surface display before the view is attached.
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createSurfaceHolder(null));
            try {
                windowManager.addView(floatingView, layoutParams);
                layoutParams.x = DensityUtil.dp2px(context, 6);
                layoutParams.y = DensityUtil.dp2px(context, 60);
                lastX = layoutParams.x;
                lastY = layoutParams.y;
                windowManager.updateViewLayout(floatingView, layoutParams);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Inflates the tips layout only once; tipsText stays null until the first showTips call.
     */
    private void ensureTipsView() {
        if (tipsView == null) {
            tipsView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom_tips_window, null);
            tipsText = tipsView.findViewById(R.id.tv_main_show_window1);
        }
    }

    /**
     * 16:9 height with integer division, e.g. width 600 gives 5400 / 16 = 337.
     */
    private int aspectHeight(int width) {
        return (width * 9) / 16;
    }

    /**
     * Unregister errors are swallowed.
     */
    private void unregisterReceivers() {
        try {
            if (configReceiver != null) {
                context.unregisterReceiver(configReceiver);
            }
            if (screenOffReceiver != null) {
                context.unregisterReceiver(screenOffReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requires show() to have run once, because floatingView is used here without a null check.
     */
    private void removeFloatingView() {
        // Receivers are unregistered before the window is removed.
        unregisterReceivers();
        if (floatingView.getParent() != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onTouchUp() {
        hideTips();
        if (atBottom) {
            hideTips();
            VideoPlayController.getInstance().setMode(SurfaceDisplay.createEmpty());
            VideoPlayController.getInstance().stopPlayer();
        }
    }

    @Override
    public void onTouchDown() {
        showTips();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.float_move) {
            floatingView.toggleControlContainer();
        }
    }


    @Override
    public void onMove(View view, int rawX, int rawY) {
        if (view.getId() == R.id.float_move) {
            int newWidth = MathUtils.clamp(layoutParams.width + rawX, minWidth, screenWidth);
            if (layoutParams.width != newWidth) {
                layoutParams.width = newWidth;
                layoutParams.height = aspectHeight(newWidth);
                windowManager.updateViewLayout(floatingView, layoutParams);
            }
            return;
        }
        // In a drag, left, right and top are kept on screen, but the bottom is not clamped, so the
        // window can pass the bottom edge and set atBottom.
        layoutParams.x = layoutParams.x + rawX;
        layoutParams.y = layoutParams.y + rawY;
        if (layoutParams.x <= 0) {
            layoutParams.x = 0;
        }

        if (layoutParams.x + layoutParams.width >= ScreenUtils.getRealScreenWidth(context)) {
            layoutParams.x = ScreenUtils.getRealScreenWidth(context)
                    - layoutParams.width;
        }

        if (layoutParams.y <= 0) {
            layoutParams.y = 0;
        }
        if (layoutParams.y + layoutParams.height >= ScreenUtils.getRealScreenHeight(context)) {
            atBottom = true;
        } else {
            atBottom = false;
        }
        if (atBottom && tipsView != null) {
            tipsText.setBackgroundResource(R.drawable.shape_float_gradient_red);
        } else {
            tipsText.setBackgroundResource(R.drawable.shape_float_gradient);
        }
        // Saved so a configuration change can restore this position.
        lastX = layoutParams.x;
        lastY = layoutParams.y;
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

    public void release() {
        removeFloatingView();
    }

    /**
     * removeView throws when the tips are not attached; that is ignored, so repeated calls are
     * harmless.
     */
    public void hideTips() {
        try {
            tipsWindowManager.removeView(tipsView);
        } catch (Exception ignored) {
        }
    }

    /**
     * The size is recomputed after adding because the display may have rotated since the
     * constructor ran. If addView throws, for example because the tips are already attached, the
     * resize is skipped too.
     */
    public void showTips() {
        ensureTipsView();
        try {
            tipsWindowManager.addView(tipsView, tipsLayoutParams);
            Display display = tipsWindowManager.getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            tipsLayoutParams.width = outPoint.x;
            if (ScreenUtils.hasNavigationBar(context)) {
                tipsLayoutParams.height = outPoint.y
                        + DensityUtil.dp2px(context, 64);
            } else {
                tipsLayoutParams.height = outPoint.y
                        + DensityUtil.dp2px(context, 24);
            }
            tipsWindowManager.updateViewLayout(tipsView, tipsLayoutParams);
        } catch (Exception ignored) {
        }

    }

    /**
     * After a configuration change such as rotation, moves the attached window back to its last
     * position, clamped to the left, right and top of the new screen. It returns early when the
     * floating view is not attached.
     */
    class ConfigChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null
                    || !action.equals("android.intent.action.CONFIGURATION_CHANGED")
                    || windowManager == null || floatingView.getParent() == null) {
                return;
            }
            layoutParams.x = lastX;
            layoutParams.y = lastY;
            if (layoutParams.x <= 0) {
                layoutParams.x = 0;
            }
            if (layoutParams.x + layoutParams.width >= ScreenUtils.getRealScreenWidth(VideoFloatingController.this.context)) {
                layoutParams.x = ScreenUtils.getRealScreenWidth(VideoFloatingController.this.context)
                        - layoutParams.width;
            }

            if (layoutParams.y <= 0) {
                layoutParams.y = 0;
            }
            windowManager.updateViewLayout(floatingView, layoutParams);
        }
    }

    /**
     * Holds no controller state. On screen off, it checks the play mode on a new thread and
     * cancels pending playback only in floating mode.
     */
    static class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null || !Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    VideoPlayController controller = VideoPlayController.getInstance();
                    // mode type 2 is the floating window mode
                    if (controller.getPlayMode().getType() == 2) {
                        controller.cancelPendingPlay();
                    }
                }
            }.start();
        }
    }

    /**
     * Clears atBottom and the red tips background left over from an earlier drag. Each call
     * unregisters the receivers of an earlier call and registers new ones.
     */
    public void show() {
        atBottom = false;
        addFloatingView();
        if (tipsText != null) {
            tipsText.setBackgroundResource(R.drawable.shape_float_gradient);
        }
        unregisterReceivers();
        IntentFilter configFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        configReceiver = new ConfigChangeReceiver();
        ThreadPool.registerReceiver(context, configReceiver, configFilter, true);

        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenOffReceiver = new ScreenOffReceiver();
        ThreadPool.registerReceiver(context, screenOffReceiver, screenOffFilter, true);
    }
}
