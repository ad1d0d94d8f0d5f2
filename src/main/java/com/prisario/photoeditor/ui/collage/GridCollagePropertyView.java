/*
 * Controls a property panel that slides in by animating its bottom margin, and switches between
 * ratio, layout and border sub-panels held in one container. show animates the margin from its
 * current value to 0 and hides the action bar. hide animates from 0 to minus the panel height,
 * sets the panel GONE at the end and shows the action bar again. Each sub-panel is built on first
 * selection and afterwards only raised, with a circular reveal from the tapped button. show must
 * run before either animation plays, since both write through layout params fetched there.
 */
package com.prisario.photoeditor.ui.collage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import photo.hd.video.beauty.camera.R;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import com.lb.library.DisplayUtil;
import com.lb.library.SimpleAnimatorListener;

public class GridCollagePropertyView implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

    /**
     * Indexes passed to setBtnSelected; show's defaultValue must be one of them for a sub-panel to
     * appear.
     */
    private static final int RATIO_BTN_INDEX=0;
    private final int LAYOUT_BTN_INDEX=1;
    private final int BORDER_BTN_INDEX=2;

    /**
     * Both animators start with no values until show or hide sets them, and both use
     * onAnimationUpdate as their update listener.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Fetched from the panel in show and null until then, which isWholeHide treats as hidden.
     */
    private FrameLayout.LayoutParams layoutParams;

    private GridCollageActivity mActivity;
    private final JigsawModelLayout mCollageView;

    private LinearLayout mPropertyView;

    private View mRatioBtn;
    private View mLayoutBtn;
    private View mBorderBtn;

    private FrameLayout mPropertyContainer;
    private RatioView mRatioView;
    private LayoutView mLayoutView;
    private BorderView mBorderView;

    private CollageSubPanel mThreeLevelView;

    public GridCollagePropertyView(GridCollageActivity activity,
                                   CollageSubPanel threeLevelView,
                                   JigsawModelLayout collageView) {

        mActivity = activity;
        mCollageView = collageView;
        mThreeLevelView = threeLevelView;

        mPropertyView = (LinearLayout) activity.findViewById(R.id.collage_property_layout_view);

        showAnimator = ObjectAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mPropertyView.setVisibility(View.VISIBLE);
            }
        });

        hideAnimator = ObjectAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPropertyView.setVisibility(View.GONE);
            }
        });

        mPropertyView.findViewById(R.id.collage_property_back).setOnClickListener(this);

        mRatioBtn = mPropertyView.findViewById(R.id.collage_property_ratio);
        mRatioBtn.setOnClickListener(this);

        mLayoutBtn = mPropertyView.findViewById(R.id.collage_property_layout);
        mLayoutBtn.setOnClickListener(this);

        mBorderBtn = mPropertyView.findViewById(R.id.collage_property_border);
        mBorderBtn.setOnClickListener(this);

        mPropertyContainer = (FrameLayout) mPropertyView.findViewById(R.id.collage_property_container);
    }

    private void startAnim(View view, int[] location) {
        // The reveal circle grows from radius 0 to the screen height over 400 ms, centered on the
        // x and y in location.
        Animator animator = ViewAnimationUtils.createCircularReveal(
            view,
            location[0],
            location[1], 0,
            DisplayUtil.getScreenHeight(mActivity));
        animator.setDuration(400);
        animator.start();
    }

    public void hide() {
        // Runs from the current margin to minus the current height; a panel 300 px tall ends at
        // bottomMargin -300, the value isWholeHide checks for.
        showAnimator.cancel();
        int currentMargin = ((FrameLayout.LayoutParams) mPropertyView.getLayoutParams()).bottomMargin;
        hideAnimator.setIntValues(currentMargin, -mPropertyView.getHeight());
        hideAnimator.start();
        mActivity.showActionBar();
    }

    public boolean isWholeHide() {
        // Compares with the height at call time, so it matches only if the height is unchanged
        // since hide ran.
        return layoutParams == null || layoutParams.bottomMargin == -mPropertyView.getHeight();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame writes the animated value into the shared params and reapplies them so the
        // layout updates.
        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
        mPropertyView.setLayoutParams(layoutParams);
    }

    public boolean onBackPressed() {
        if (mPropertyView.getVisibility() == View.VISIBLE) {
            // Back is consumed while the panel is visible, but hide starts only if it is not
            // already running, so repeated presses don't restart the slide.
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collage_property_back) {
            mActivity.onBackPressed();
        } else if (id == R.id.collage_property_ratio) {
            // A tap on the already selected tab returns early, skipping the sub-panel check and
            // the reveal.
            if (v.isSelected()) {
                return;
            }
            setBtnSelected(RATIO_BTN_INDEX,v);
        } else if (id == R.id.collage_property_layout) {
            if (v.isSelected()) {
                return;
            }
            setBtnSelected(LAYOUT_BTN_INDEX,v);
        } else if (id == R.id.collage_property_border) {
            if (v.isSelected()) {
                return;
            }
            setBtnSelected(BORDER_BTN_INDEX,v);
        }
    }

    public void onDestroy() {
        // Detaches this object from both animators so a still-running animation no longer calls
        // back into it.
        showAnimator.removeAllListeners();
        showAnimator.removeUpdateListener(this);
        hideAnimator.removeAllListeners();
        hideAnimator.removeUpdateListener(this);
    }

    public void setBtnSelected(int index,View v) {
        // Exactly one button is selected for a valid index; any other index clears all three and
        // shows no sub-panel.
        mRatioBtn.setSelected(index == RATIO_BTN_INDEX);
        mLayoutBtn.setSelected(LAYOUT_BTN_INDEX == index);
        mBorderBtn.setSelected(BORDER_BTN_INDEX == index);

        if (index == RATIO_BTN_INDEX) {
            // Each sub-panel is created once and kept, and later selections only raise it, so its
            // state survives tab switches.
            if (mRatioView == null) {
                mRatioView = new RatioView(mActivity);
                mRatioView.attach(mPropertyContainer);
            } else {
                mRatioView.bringToFront(mPropertyContainer);
            }
        } else if (index == LAYOUT_BTN_INDEX) {
            if (mLayoutView == null) {
                mLayoutView = new LayoutView(mActivity, mCollageView);
                mLayoutView.attach(mPropertyContainer);
            } else {
                mLayoutView.bringToFront(mPropertyContainer);
            }
        } else if (index == BORDER_BTN_INDEX) {
            if (mBorderView == null) {
                mBorderView = new BorderView(mActivity, mCollageView);
                mBorderView.attachTo(mPropertyContainer);
            } else {
                mBorderView.bringToFront(mPropertyContainer);
            }
        }
        // A null view, as passed from show, skips the reveal; circular reveal needs Lollipop or
        // later.
        if (v != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Reveal from the horizontal center of the clicked button
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // x is the button's screen x plus half its width, and y is half its height: a
                // button at x 300, 120 wide and 80 tall gives (360, 40). The last child is the
                // sub-panel just attached or raised.
                location[1] = v.getHeight() / 2;
                location[0] += v.getWidth() / 2;
                startAnim(mPropertyContainer.getChildAt(mPropertyContainer.getChildCount() - 1), location);
            }
        }
    }

    public void show(int defaultValue) {
        hideAnimator.cancel();
        layoutParams = (FrameLayout.LayoutParams) mPropertyView.getLayoutParams();
        showAnimator.setIntValues(layoutParams.bottomMargin, 0);
        showAnimator.start();
        mActivity.hideActionBar();
        // Passes null so the default tab appears without a reveal while the slide-in runs.
        setBtnSelected(defaultValue,null);
    }

    public void update() {
        // Only the layout sub-panel is refreshed, and only once it has been created.
        if (mLayoutView != null) {
            mLayoutView.refresh(false);
        }
    }
}
