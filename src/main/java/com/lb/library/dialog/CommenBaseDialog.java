/*
 * Base for dialogs that set a shared full-screen or normal frame, put a subclass-built content
 * view inside it, and either centre it or run it as a bottom sheet. The constructor does all setup
 * in a fixed order: window feature and system-bar flags, then setContentView, view lookup,
 * onCreateView, layout preparation, and cancel and background attributes. show() later applies
 * window size, dim, animations and bar colours. BaseParams carries every option and also yields
 * the cache key. Each dialog registers itself in the static DIALOG_CACHE under that key. The
 * static dismiss methods and dismiss() remove entries, with sDismissing stopping dismiss() from
 * editing the map while a bulk pass iterates it.
 */
package com.lb.library.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lb.library.configuration.ViewConfigurationListener;
import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.ThemeIds;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;
import com.lb.library.view.InterceptTouchCoordinatorLayout;
import com.mirezo.library.Logger;
import com.mirezo.library.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹窗公共接口基类
 */
@SuppressWarnings("rawtypes")
public abstract class CommenBaseDialog extends Dialog implements ViewConfigurationListener {
    /**
     * Log tag for every exception caught and logged in this class.
     */
    public static final String TAG = "CommonBaseDialog";

    /**
     * 缓存所有通用弹窗
     */
    protected static final Map<String, CommenBaseDialog> DIALOG_CACHE = new HashMap<>();
    /**
     * True while dismissAll or dismissDialogInActivity walks DIALOG_CACHE, so that dismiss()
     * leaves the map to the bulk pass. It is static and shared by all dialogs, and a finally block
     * resets it even if a dismiss throws.
     */
    private static boolean sDismissing = false;
    /**
     * Cache key for this dialog, equal to mParams.getOrCreateTag at construction; dismiss() uses
     * it to drop its own cache entry.
     */
    protected String tag;

    /**
     * Fired from show() after the window parameters are applied, only when getWindow() is
     * non-null, and before onShowListener.
     */
    public interface OnDialogShownListener {
        /**
         * Called when dialog was shown.
         *
         * @param dialog Shown dialog
         */
        void onShown(Dialog dialog);
    }

    /**
     * 通用弹窗参数，具体情景参数可继承于此类
     */
    public static abstract class BaseParams {

        /**
         * Dialog style resource; the constructor treats 0 as ThemeIds.dialogTheme.
         */
        public int theme = ThemeIds.dialogTheme;

        /**
         * 是否为全屏模式
         */
        public boolean isFullScreen = true;
        /**
         * Selects prepareBottomContentView instead of prepareContentView; the draggable, hideable
         * sheet also needs isFullScreen, since the BottomSheetBehavior is only created then.
         */
        public boolean isBottomSheet;
        /**
         * Gates StatusBarUtils.applyBarStyle in setSystemUiFlags; the status bar fields are passed
         * on only when this is true.
         */
        public boolean isSystemUiFlagsEnabled;
        /**
         * Turns on immersive mode at construction and makes show() add the window with
         * FLAG_NOT_FOCUSABLE, clearing that flag once shown.
         */
        public boolean isSystemUiFlagsApplied;
        public int statusBarMode;
        public boolean isStatusBarFlagSet;
        public boolean isShadowEnabled;

        /**
         * Status bar colour handed to applyBarStyle together with the other bar fields.
         */
        public
        int statusBarColor;

        /**
         * 导航栏颜色，0 表示不设置；lightNavigationBar 为 true 时导航栏图标为深色
         */
        public int navigationBarColor;
        public boolean lightNavigationBar;

        /**
         * 仅在 isSystemUiFlagsEnabled=true 时生效
         */
        public boolean isStatusBarTranslucent;
        /**
         * 弹出动画
         *
         * @see ThemeIds#bottomDialogAnimation
         * @see ThemeIds#centerDialogAnimation
         */

        public int windowAnimations = -1;
        /**
         * Dialog 宽度，-10 表示按屏幕宽度的 90% 计算
         */
        public int width;
        /**
         * Dialog 高度
         */
        public int height;
        /**
         * Dialog 背景
         */
        public Drawable background;
        /**
         * Per-corner radii handed to the background view's setRadiusArray; null keeps its default
         * corners.
         */
        public float[] cornerRadii;
        /**
         * Dim amount, from 0f (transparent) to 1f (opaque).
         *
         * @see android.view.WindowManager.LayoutParams#dimAmount
         */
        public float dimAmount;
        /**
         * 软键盘如何影响 Dialog
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_IS_FORWARD_NAVIGATION}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_STATE_HIDDEN}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_STATE_ALWAYS_HIDDEN}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_STATE_VISIBLE}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_STATE_ALWAYS_VISIBLE}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_STATE_UNCHANGED}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_STATE_UNSPECIFIED}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_MASK_STATE}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_ADJUST_RESIZE}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_ADJUST_PAN}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_ADJUST_UNSPECIFIED}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_ADJUST_NOTHING}
         * {@link android.view.WindowManager.LayoutParams#SOFT_INPUT_MASK_ADJUST}
         *
         * @see android.view.WindowManager.LayoutParams#softInputMode
         */
        public int softInputMode;
        /**
         * 设置关联凹口显示模式，-1 表示不设置，仅在 API 28 及以上生效
         *
         * @see android.view.WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
         * @see android.view.WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
         * @see android.view.WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
         * @see android.view.WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
         */
        public int displayCutoutMode;
        /**
         * Gravity
         *
         * @see Gravity
         */
        public int gravity;
        /**
         * Dialog Dismiss 监听
         */
        public DialogInterface.OnDismissListener onDismissListener;
        /**
         * Called at the end of show(), after onShownListener, whether or not the dialog has a
         * window.
         */
        public DialogInterface.OnShowListener onShowListener;
        /**
         * Dialog Key 事件监听
         */
        public DialogInterface.OnKeyListener onKeyListener;
        /**
         * Called from show() only when the dialog has a window.
         */
        public OnDialogShownListener onShownListener;

        /**
         * Key computed once by getOrCreateTag and reused afterwards, even if tag or the context
         * changes.
         */
        protected String cachedTag;

        /**
         * Unlike isCanceledOnTouchOutsideEnabled, this drives the coordinator's touch interception
         * (inverted). Together with isCancelable, it also decides whether the bottom sheet may be
         * hidden.
         */
        public boolean isCancelOnTouchOutside;
        /**
         * Dialog 是否可取消
         */
        public boolean isCancelable;
        /**
         * 点击 Dialog 区域外是否自动关闭 Dialog
         */
        public boolean isCanceledOnTouchOutsideEnabled;

        /**
         * Makes setWindowFeature request Window.FEATURE_NO_TITLE before any content is set.
         */
        public boolean hasNoTitleFeature;
        /**
         * 按钮文字是否全大写
         */
        public boolean allCaps;
        public boolean isDraggable;

        /**
         * 是否支持保存状态
         */
        public boolean isSaveStateEnabled;

        /**
         * Gives the content layout; the default gives layoutId
         */
        public ParamIntProvider layoutResolver;

        /**
         * Dialog 的标识，用于生成缓存 key
         */
        public String tag;

        /**
         * Layout returned by DefaultParamIntProvider.
         */
        public int layoutId;

        /**
         * 内容区内边距（像素）
         */
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;

        {
            layoutResolver = new DefaultParamIntProvider();
            // The -1 values mark softInputMode and displayCutoutMode as unset, because 0 is itself
            // a valid value for both (SOFT_INPUT_STATE_UNSPECIFIED and
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT); setWindowParams skips -1.
            softInputMode = -1;
            displayCutoutMode = -1;

            isCancelOnTouchOutside = true;
            hasNoTitleFeature = true;
            isSaveStateEnabled = true;
        }


        /**
         * Fills a preset for a bottom sheet or a centred dialog. Both cases overwrite background,
         * both cancel flags, dim 0.35 and WRAP_CONTENT height, so values set earlier are lost. The
         * centred preset is not full-screen and sets width to -10, the 90%-of-screen sentinel, so
         * the window itself is sized to the dialog.
         */
        void applyDefaults(boolean isBottomSheet) {
            this.background = new ColorDrawable(Color.WHITE);
            this.isCancelable = true;
            this.isCanceledOnTouchOutsideEnabled = true;
            this.dimAmount = 0.35F;
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (isBottomSheet) {
                this.isFullScreen = true;
                this.isBottomSheet = true;
                this.width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.isSystemUiFlagsEnabled = true;
                isStatusBarFlagSet = false;
                statusBarMode = 0;
                this.isShadowEnabled = true;
                statusBarColor = 0;
                isStatusBarTranslucent = false;
                windowAnimations = ThemeIds.bottomDialogAnimation;
                theme = ThemeIds.bottomDialogTheme;
            } else {
                this.isFullScreen = false;
                this.width = -10;
                windowAnimations = ThemeIds.centerDialogAnimation;
                theme = ThemeIds.dialogTheme;
            }
        }

        /**
         * Builds the key as context.toString() followed by tag, or by the hash of this object's
         * toString when tag is null. For example, a context printing as A@1 with tag "rename"
         * gives "A@1rename". The context prefix is what dismissDialogInActivity matches on. The
         * result is cached, so a params object reused with another context keeps its first key.
         */
        public String getOrCreateTag(Context context) {
            if (cachedTag == null) {
                if (tag == null) {
                    cachedTag = context.toString() + toString().hashCode();
                } else {
                    cachedTag = context.toString() + tag;
                }
            }
            return cachedTag;
        }

    }

    /**
     * ParamIntProvider 参数值提供器
     */
    public interface ParamIntProvider {
        /**
         * Maps params to a layout resource; layoutResolver defaults to DefaultParamIntProvider,
         * which returns layoutId.
         */
        int resolveLayout(BaseParams params);
    }

    public static class DefaultParamIntProvider implements ParamIntProvider {
        @Override
        public int resolveLayout(BaseParams params) {
            return params.layoutId;
        }
    }

    /**
     * Looked up in the constructor from whichever frame layout was set; the content view goes into
     * mContainerView, while mBackgroundView takes the background, corners and most sizing.
     */
    protected final CommonContainerLayout mBackgroundView;
    protected final FrameLayout mContainerView;
    protected final FrameLayout mRootView;
    protected final InterceptTouchCoordinatorLayout mCoordinatorLayout;
    /**
     * Options for this dialog; assigned before anything else in the constructor and read by every
     * setup step.
     */
    protected BaseParams mParams;

    /**
     * Orientation captured once at construction; onViewConfigurationChanged does not update it.
     */
    protected boolean mLandscape;
    protected View mContentView;
    /**
     * Non-null only for full-screen bottom sheets, created in prepareBottomContentView.
     */
    protected BottomSheetBehavior<FrameLayout> mBottomSheetBehavior;
    /**
     * Completes the two-step bottom sheet close: when the sheet reaches STATE_HIDDEN, dismiss() is
     * called again, sees the hidden state and closes the window.
     */
    protected final BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Order matters here. requestFeature has to run before setContentView. onCreateView runs
     * before any subclass constructor body, so a subclass's own field initialisers have not run
     * yet and it can rely only on context and params. A second dialog built with the same key
     * replaces the first one's cache entry.
     */
    public CommenBaseDialog(Context context, BaseParams params) {
        super(context, params.theme == 0 ? ThemeIds.dialogTheme : params.theme);
        // 获取相关参数
        mParams = params;

        tag = mParams.getOrCreateTag(context);
        // The second getOrCreateTag call returns the cached value, so the field and the map key
        // are the same string.
        DIALOG_CACHE.put(mParams.getOrCreateTag(context), this);

        // 是否横屏
        mLandscape = ScreenUtils.isLandscape(context);
        final Window w = getWindow();
        if (w != null) {

            setWindowFeature(w);
            setSystemUiFlags(w);
        }
        // 设置 View
        if (mParams.isFullScreen) {
            setContentView(LayoutIds.dialogFullScreen);
        } else {
            setContentView(LayoutIds.dialogNormal);
        }

        //根布局
        mRootView = findViewById(ViewIds.dialogRoot);
        //协调布局
        mCoordinatorLayout = findViewById(ViewIds.dialogCoordinator);
        // Passes the inverse of isCancelOnTouchOutside to the coordinator layout's interception
        // switch.
        mCoordinatorLayout.setInterceptTouchEvent(!mParams.isCancelOnTouchOutside);
        //view的背景view
        mBackgroundView = findViewById(ViewIds.dialogBackground);
        // Registers this dialog so configuration changes reach onViewConfigurationChanged through
        // the background view.
        mBackgroundView.setOnConfigurationChangeListener(this);

        //内容区域容器
        mContainerView = findViewById(ViewIds.dialogContainer);
        // Runs after setContentView so the walk covers the inflated root and the window views
        // above it.
        disableFitSystemWindow(mRootView);
        mContentView = onCreateView(getContext(), mParams);

        if (mParams.isBottomSheet) {
            prepareBottomContentView();
        } else {
            prepareContentView();
        }

        // Runs last because it reads the views and the background view set up above.
        setDialogAttributes();
    }

    /**
     * Clears fitsSystemWindows on the view and each ancestor, stopping when the parent is not a
     * View, so no level pads itself for the system bars.
     */
    private void disableFitSystemWindow(View view) {
        // 取消自身及所有父 View 的 fitsSystemWindows
        View container = view;
        while (true) {
            container.setFitsSystemWindows(false);
            ViewParent viewParent = container.getParent();
            if (viewParent instanceof View) {
                container = (View) viewParent;
            } else {
                container = null;
            }
            if (container == null) {
                break;
            }
        }
    }

    /**
     * Dismisses and removes every cached dialog. sDismissing keeps each dismiss() from removing
     * its own entry while removeIfEntry walks the map. The predicate returns true even when
     * dismiss throws, so failed dialogs still leave the cache.
     */
    public static void dismissAll() {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        try {
            sDismissing = true;
            CollectionUtil.removeIfEntry(DIALOG_CACHE, item -> {
                Map.Entry<String, CommenBaseDialog> entry = (Map.Entry<String, CommenBaseDialog>) item;
                try {
                    entry.getValue().dismiss();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                return true;
            });
        } finally {
            sDismissing = false;
        }
    }

    /**
     * Removes and dismisses each cached dialog whose key starts with activity.toString(), which
     * holds for dialogs whose params were first keyed with that activity as context.
     */
    public static void dismissDialogInActivity(Activity activity) {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        try {
            sDismissing = true;
            final String preTag = activity.toString();
            CollectionUtil.removeIfEntry(DIALOG_CACHE, item -> {
                Map.Entry<String, CommenBaseDialog> entry = (Map.Entry<String, CommenBaseDialog>) item;
                if (entry.getKey().startsWith(preTag)) {
                    try {
                        entry.getValue().dismiss();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    return true;
                }
                return false;
            });
        } finally {
            sDismissing = false;
        }


    }

    /**
     * Uses the params' cached key; if the params were already keyed with another context, that
     * earlier key is looked up.
     */
    public static void dismissDialogWithParams(Activity activity, BaseParams params) {
        dismissDialogWithTag(params.getOrCreateTag(activity));
    }

    public static void dismissDialogWithTag(String tag) {
        if (DIALOG_CACHE.isEmpty()) {
            return;
        }
        // The entry is removed before dismiss(), so dismiss() finds no match for its tag and
        // leaves the map alone.
        CommenBaseDialog dialog = DIALOG_CACHE.remove(tag);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

    }

    @Override
    public void dismiss() {
        try {
            // The identity check stops a dialog whose key was taken over by a newer dialog from
            // removing the newer one's entry.
            if (!sDismissing && DIALOG_CACHE.get(tag) == this) {
                DIALOG_CACHE.remove(tag);
            }

            // If the sheet can hide, it is animated to STATE_HIDDEN first and the callback calls
            // dismiss() again to finish. So the listener runs only on the call that closes the
            // window.
            if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                if (mBottomSheetBehavior.isHideable()) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    return;
                }
            }
            // The listener runs before the window is removed. Any exception from it or from
            // super.dismiss() is logged and swallowed, so if the listener throws, super.dismiss()
            // is not reached.
            if (mParams != null && mParams.onDismissListener != null) {
                mParams.onDismissListener.onDismiss(this);
            }
            super.dismiss();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is added while attached and removed on detach, keeping one registration per
        // attachment across repeated show and dismiss.
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.addBottomSheetCallback(mBottomSheetCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.removeBottomSheetCallback(mBottomSheetCallback);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key-up events reach the params listener; returning true consumes the event,
        // otherwise default handling such as Back proceeds.
        if (mParams != null && mParams.onKeyListener != null) {
            if (mParams.onKeyListener.onKey(this, keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public Bundle onSaveInstanceState() {
        // With saving disabled an empty Bundle is returned, so no dialog view state is kept for
        // later restore.
        if (mParams == null || !mParams.isSaveStateEnabled) {
            return new Bundle();
        }
        return super.onSaveInstanceState();
    }

    @Override
    public void onViewConfigurationChanged(Configuration newConfig) {
        // 仅宽度为 -10（按屏幕比例）时需要重新计算
        if (mContentView == null || mParams == null || mParams.width != -10) {
            return;
        }
        // Recomputed against newConfig rather than the current resources; for example, 90% of a
        // new 2340-pixel width gives 2106.
        int calWidth = ScreenUtils.getWidthByRatioForConfig(getContext(), newConfig, 0.9f);

        // Which view takes the width mirrors setup: a normal dialog resizes both its window and
        // background view, a bottom sheet its container, and a full-screen centred dialog its
        // background view.
        if (!mParams.isFullScreen) {
            //非全屏
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.width = calWidth;
                    window.setAttributes(layoutParams);
                }
            }
            ViewGroup.LayoutParams layoutParams = mBackgroundView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = calWidth;
                mBackgroundView.setLayoutParams(layoutParams);
            }
        } else if (mParams.isBottomSheet) {
            //全屏底部sheet
            ViewGroup.LayoutParams layoutParams = mContainerView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = calWidth;
                mContainerView.setLayoutParams(layoutParams);
            }
        } else {
            //全屏非底部
            ViewGroup.LayoutParams layoutParams = mBackgroundView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = calWidth;
                mBackgroundView.setLayoutParams(layoutParams);
            }
        }
    }

    protected abstract View onCreateView(Context context, BaseParams params);

    protected void prepareBottomContentView() {
        // Hideable only when touch-outside and cancel are both allowed. A peek height of
        // Integer.MAX_VALUE plus skipCollapsed leaves no collapsed resting state, so the sheet
        // opens expanded and a downward drag goes straight to hidden.
        if (mParams.isFullScreen) {
            mBottomSheetBehavior = new BottomSheetBehavior<>();
            mBottomSheetBehavior.setHideable(mParams.isCancelOnTouchOutside && mParams.isCancelable);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            mBottomSheetBehavior.setPeekHeight(Integer.MAX_VALUE);
            mBottomSheetBehavior.setSkipCollapsed(true);
        }

        CoordinatorLayout.LayoutParams coordinatorLayoutParams = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        // The background view spans the width at the top of the coordinator; the behavior, when
        // set, then places it.
        coordinatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        if (mParams.isFullScreen) {
            coordinatorLayoutParams.setBehavior(mBottomSheetBehavior);
        }
        mBackgroundView.setLayoutParams(coordinatorLayoutParams);

        int width = mParams.width;
        // -10 means 90% of the screen width.
        if (width == -10) {
            width = ScreenUtils.getWidthByRatio(getContext(), 0.9f);
        }
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                width, mParams.height);
        // Aligns the content container to the bottom, centred horizontally.
        frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mContainerView.setLayoutParams(frameLayoutParams);
        mContainerView.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mParams.height));

        if (mParams.isFullScreen) {
            // Offers a dismiss accessibility action only while isCancelable; the flag is read on
            // every call, so later changes take effect.
            ViewCompat.setAccessibilityDelegate(mBackgroundView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (mParams.isCancelable) {
                        info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                        info.setDismissable(true);
                    } else {
                        info.setDismissable(false);
                    }
                }

                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
                        if (mParams.isCancelable) {
                            // For a hideable sheet this starts the hide animation, and the
                            // callback finishes the dismissal.
                            dismiss();
                            return true;
                        }
                    }
                    return super.performAccessibilityAction(host, action, args);
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void prepareContentView() {
        // Centres the background view in the coordinator with the resolved width and wrap-content
        // height.
        int width = mParams.width;
        if (width == -10) {
            width = ScreenUtils.getWidthByRatio(getContext(), 0.9f);
        }
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = new CoordinatorLayout.LayoutParams(
                width,
                CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        coordinatorLayoutParams.gravity = Gravity.CENTER;
        mBackgroundView.setLayoutParams(coordinatorLayoutParams);
        mContainerView.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mParams.height));
    }

    /**
     * Forwards to the coordinator so a child view can stop it from intercepting the current
     * gesture.
     */
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (mCoordinatorLayout != null) {
            mCoordinatorLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setDialogAttributes() {
        setCancelable(mParams.isCancelable);
        setCanceledOnTouchOutside(mParams.isCanceledOnTouchOutsideEnabled);
        // The holder consumes every touch it receives, but dismisses only on ACTION_DOWN and only
        // when both cancel flags are true.
        View holderView = mRootView.findViewById(ViewIds.dialogTouchOutside);
        if (holderView != null) {
            holderView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mParams.isCancelable && mParams.isCanceledOnTouchOutsideEnabled) {
                        dismiss();
                    }
                }
                return true;
            });
        }
        // A listener that consumes all touches keeps touches on the dialog's own blank areas from
        // being handed to views beneath it, such as the outside-touch holder.
        ViewUtils.setTouchInterceptEnabled(mBackgroundView, true);

        Drawable background = mParams.background;
        if (background != null) {
            ViewUtils.setViewBackground(mBackgroundView, background);
        } else {
            // A null background still gets white.
            mBackgroundView.setBackgroundColor(Color.WHITE);
        }

        float[] cornerRadii = mParams.cornerRadii;
        if (cornerRadii != null) {
            mBackgroundView.setRadiusArray(cornerRadii);
        }
    }

    /**
     * Called from the constructor before setContentView, so bar styling is in place before content
     * exists.
     */
    protected void setSystemUiFlags(Window w) {

        if (mParams.isSystemUiFlagsEnabled) {
            StatusBarUtils.applyBarStyle(
                    w,
                    mParams.isStatusBarFlagSet,
                    mParams.statusBarMode,
                    mParams.isShadowEnabled,
                    mParams.isStatusBarTranslucent,
                    mParams.statusBarColor
            );
        }

        if (mParams.isSystemUiFlagsApplied) {
            StatusBarUtils.enableImmersiveMode(w);
        }
    }

    protected void setWindowFeature(Window w) {
        if (mParams.hasNoTitleFeature) {
            w.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    /**
     * Called from show() after super.show(). Full-screen dialogs fill the whole window and place
     * themselves inside it. Others size the window to the dialog, with a width of -10 resolved to
     * 90% of the screen width.
     */
    protected void setWindowParams(Window window) {

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            if (mParams.isFullScreen) {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = mParams.width == -10 ?
                        ScreenUtils.getWidthByRatio(getContext(), 0.9f) :
                        mParams.width;
                layoutParams.height = mParams.height;
            }
            // Dimming is always enabled; a dimAmount of 0 gives no visible dim.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = mParams.dimAmount;
            // 0 leaves the window's existing gravity.
            if (mParams.gravity != 0) {
                layoutParams.gravity = mParams.gravity;
            }
            if (mParams.softInputMode != -1) {
                layoutParams.softInputMode = mParams.softInputMode;
            }
            // Applied only when displayCutoutMode is not -1 and the device runs API 28 or newer.
            if (mParams.displayCutoutMode != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                com.google.android.gms.ads.internal.overlay.a_2.a(layoutParams, mParams.displayCutoutMode);
            }
            window.setAttributes(layoutParams);
            // Transparent so that only mBackgroundView's drawable and rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (mParams.windowAnimations != -1) {
                window.setWindowAnimations(mParams.windowAnimations);
            }
            // Example: with flags 0 and lightNavigationBar true, the decor gets
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; false clears just that bit and keeps the
            // others.
            if (mParams.navigationBarColor != 0) {
                window.setNavigationBarColor(mParams.navigationBarColor);
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                decor.setSystemUiVisibility(mParams.lightNavigationBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    @Override
    public void show() {
        Window w = getWindow();
        if (w != null) {
            // While isSystemUiFlagsApplied, the window is added with FLAG_NOT_FOCUSABLE, and the
            // flag is cleared after setWindowParams so it can take input once shown.
            if (mParams.isSystemUiFlagsApplied) {
                w.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        super.show();
        // Runs after super.show(), so sizing, dim and animations are set on the window that is
        // already showing.
        setWindowParams(getWindow());
        if (getWindow() != null) {

            if (mParams.isSystemUiFlagsApplied) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            if (mParams.onShownListener != null) {
                mParams.onShownListener.onShown(this);
            }
        }
        if (mParams != null && mParams.onShowListener != null) {
            mParams.onShowListener.onShow(this);
        }
    }
}
