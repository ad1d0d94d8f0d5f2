/*
 * Dialog base that hosts subclass content inside a BottomSheetBehavior-driven container inflated
 * from R.layout.dialog_bottom_sheet. onCreateView inflates the root, coordinator and sheet
 * container, configures the behavior, attaches the subclass view at the bottom, and wires outside
 * touches and the accessibility dismiss action. When the sheet reaches the hidden state, by
 * dragging or by an animated safeDismiss, the callback calls safeDismiss again, which now falls
 * through to the inherited dismissal. A portrait/landscape change resizes the content view through
 * getDialogWidth/getDialogHeight and reruns setupBottomSheetBehavior with its flag set to true.
 */
package com.prisario.base.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.music.view.square.CornerFrameLayout;
import com.lb.library.ScreenUtil;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import photo.hd.video.beauty.camera.R;

public abstract class BBottomSheetDialog<T extends BActivity> extends BDialog<T> {

    protected InterceptTouchCoordinatorLayout mCoordinatorLayout;
    protected CornerFrameLayout mBottomSheetContainer;
    protected BottomSheetBehavior<FrameLayout> mBottomSheetBehavior;

    protected View mContentView;
    protected FrameLayout mRootView;

    /**
     * When true, safeDismiss first slides the sheet to hidden and lets the state callback finish
     * the dismissal. When false, it dismisses directly.
     */
    protected boolean mDismissWithAnimation;

    /**
     * Reaching STATE_HIDDEN calls safeDismiss. The state is already hidden, so safeDismiss goes
     * straight to the inherited dismissal and an animated close ends in exactly one real dismiss.
     */
    protected final BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                safeDismiss();
            }
        }
    };

    @Override
    protected View getApplyBackgroundView(View contentView) {
        return mBottomSheetContainer;
    }

    protected float[] getBottomCornerRadius() {
        return null;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    protected int getDialogHeight(Configuration newConfig) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogWidth(Configuration newConfig) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Both are final and always MATCH_PARENT. The subclass view is sized instead through
     * getDialogWidth and getDialogHeight.
     */
    protected final int getHeight(Configuration newConfig) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected final int getWidth(Configuration newConfig) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected final boolean isBottom() {
        return true;
    }

    /**
     * Returning false tells the coordinator to intercept touches, and the sheet is never made
     * hideable, including later through setCancelable.
     */
    protected boolean isBottomSheetEnable() {
        return true;
    }

    @Override
    protected boolean isTransparentSystemBarStyle() {
        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Checked before super.onConfigurationChanged, against the inherited mLandscape, so the
        // content view is resized only on a real orientation flip. The existing layout params are
        // reused, so the view must already be attached.
        boolean nowLandscape = ScreenUtil.isLandscape(newConfig);
        if (mLandscape != nowLandscape) {
            if (mContentView != null) {
                ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
                layoutParams.width = getDialogWidth(newConfig);
                layoutParams.height = getDialogHeight(newConfig);
                mContentView.setLayoutParams(layoutParams);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    protected abstract View onCreateBottomView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.dialog_bottom_sheet, null);
        mCoordinatorLayout = mRootView.findViewById(R.id.coordinator);
        mCoordinatorLayout.setInterceptTouchEvent(!isBottomSheetEnable());

        mBottomSheetContainer = mRootView.findViewById(R.id.bottom_sheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetContainer);
        // Dragging the sheet away is possible only when the sheet is enabled and the dialog is
        // cancelable; otherwise it stays put.
        mBottomSheetBehavior.setHideable(isBottomSheetEnable() && isCancelable());
        mBottomSheetBehavior.addBottomSheetCallback(mBottomSheetCallback);

        setupBottomSheetBehavior(mBottomSheetBehavior, mLandscape, false);
        float[] bottomRadius = getBottomCornerRadius();
        if (bottomRadius != null) {
            mBottomSheetContainer.setRadiusArray(bottomRadius);
        }

        mContentView = onCreateBottomView(inflater, mBottomSheetContainer, savedInstanceState);
        // A subclass may attach the view to the container itself, in which case its own layout
        // params are kept. Otherwise it is added with the dialog width and height for the current
        // configuration and bottom gravity. onCreateBottomView must not return null.
        if (mContentView.getParent() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(mActivity.getResources().getConfiguration()),
                    getDialogHeight(mActivity.getResources().getConfiguration()));
            layoutParams.gravity = Gravity.BOTTOM;
            mBottomSheetContainer.addView(mContentView, layoutParams);
        }

        // The outside layer consumes every touch, but it dismisses only when the dialog is
        // cancelable, resumed and set to cancel on outside touch. dismissAllowingStateLoss skips
        // the slide-out animation.
        mRootView.findViewById(R.id.touch_outside).setOnTouchListener((v, event) -> {
            if (isCancelable() && isResumed()
                    && isCanceledOnTouchOutside()) {
                dismissAllowingStateLoss();
            }
            return true;
        });

        // Consuming every touch on the sheet keeps taps inside it from falling through to the
        // outside layer beneath.
        mBottomSheetContainer.setOnTouchListener((v, event) -> true);
        // Accessibility services get a dismiss action only while the dialog is cancelable, and
        // performing it calls dismissAllowingStateLoss.
        ViewCompat.setAccessibilityDelegate(mBottomSheetContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (BBottomSheetDialog.this.isCancelable()) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && BBottomSheetDialog.this.isCancelable()) {
                    BBottomSheetDialog.this.dismissAllowingStateLoss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        return mRootView;
    }

    public void onDestroyView() {
        // The callback is removed so a behavior outliving the view can no longer call safeDismiss
        // on this dialog.
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.removeBottomSheetCallback(mBottomSheetCallback);
        }
        super.onDestroyView();
    }

    @Override
    protected void onScreenOrientationChanged(boolean landscape) {
        super.onScreenOrientationChanged(landscape);
        if (mBottomSheetBehavior != null) {
            setupBottomSheetBehavior(mBottomSheetBehavior, landscape, true);
        }
    }

    protected void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (mCoordinatorLayout != null) {
            mCoordinatorLayout.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void safeDismiss() {
        // The animated path applies only while the sheet is not already hidden. This is what keeps
        // the callback-driven second call from looping.
        if (mBottomSheetBehavior != null && mDismissWithAnimation
                && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.safeDismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Before onCreateView the behavior is null, and onCreateView applies the cancelable state
        // itself when it creates the behavior.
        if (mBottomSheetBehavior != null && isBottomSheetEnable()) {
            mBottomSheetBehavior.setHideable(cancelable);
        }
    }

    /**
     * The first call, from onCreateView, opens the sheet fully expanded. With peek height
     * Integer.MAX_VALUE and skipCollapsed, a downward drag goes from expanded straight to hidden
     * without stopping at a collapsed height. On orientation changes this base version does
     * nothing.
     */
    protected void setupBottomSheetBehavior(BottomSheetBehavior<FrameLayout> bottomSheetBehavior, boolean landscape, boolean screenOrientationChanged) {
        if (!screenOrientationChanged) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setPeekHeight(Integer.MAX_VALUE);
            bottomSheetBehavior.setSkipCollapsed(true);
        }
    }
}
