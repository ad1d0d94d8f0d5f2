/*
 * Puts the freestyle editor into a mode for adjusting the position of its current layout. While
 * this view exists, the activity's frame, title, menu and bottom bars are hidden and the freestyle
 * view's action is ADJUST; onDestroyView shows them again and sets the action to NONE. Touches on
 * the touch layout go to a CustomGestureDetector, whose scroll, scale and rotate callbacks change
 * the current layout of mFreeStyleView and redraw it. Close and save both call the activity's
 * onBackPressed, and onBack reads savePosition to either commit the gesture or reset the gesture
 * matrix.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.freestyle.TouchAction;
import com.welmerix.common.view.gesture.CustomGestureDetector;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FreestylePositionFragment extends BaseFragment implements View.OnClickListener {
    private FreestyleActivity mActivity;
    /**
     * Set only by the save button and never cleared here; onBack reads it to choose between commit
     * and reset.
     */
    private boolean savePosition;

    private CustomGestureDetector gestureDetector;

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentFreestylePosition;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be hosted by a FreestyleActivity; any other
        // context throws ClassCastException.
        mActivity = (FreestyleActivity) context;
    }

    @Override
    public boolean onBack() {
        // Keep the adjusted position when saved, otherwise restore the previous one
        if (mActivity.mFreeStyleView.getCurrentLayout() != null) {
            // With no current layout neither branch runs, so nothing is committed or reset.
            if (savePosition) {
                mActivity.mFreeStyleView.getCurrentLayout().commitGesture();
            } else {
                mActivity.mFreeStyleView.getCurrentLayout().resetGestureMatrix();
            }
        }
        // Returns false in every case, whichever branch ran.
        return false;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        mActivity.freestyleFrameView.setVisibility(View.GONE);
        mActivity.findViewById(ResourceIds.freestyleTitleBar).setVisibility(View.GONE);
        mActivity.findViewById(ResourceIds.freestyleMenuLayout).setVisibility(View.GONE);
        mActivity.findViewById(ResourceIds.freestyleBottomBar).setVisibility(View.GONE);

        mActivity.mFreeStyleView.setAction(TouchAction.ADJUST);
        // Consuming every touch on the root view stops touches from reaching the views beneath
        // this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ResourceIds.btnClose).setOnClickListener(this);
        view.findViewById(ResourceIds.btnSave).setOnClickListener(this);

        gestureDetector = new CustomGestureDetector(mActivity);
        gestureDetector.setScrollListener(new com.welmerix.common.view.gesture.ScrollListener() {
            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mActivity.mFreeStyleView.getCurrentLayout() != null) {
                    // The distances are negated, so a distanceX of 12 moves the layout by -12 on
                    // x.
                    mActivity.mFreeStyleView.getCurrentLayout().translate(-distanceX, -distanceY);
                    mActivity.mFreeStyleView.invalidate();
                }
            }
        });
        gestureDetector.setScaleListener(new com.welmerix.common.view.gesture.ScaleListener() {
            @Override
            public void onScale(ScaleGestureDetector detector) {
                if (mActivity.mFreeStyleView.getCurrentLayout() != null) {
                    float dis = detector.getScaleFactor();
                    mActivity.mFreeStyleView.getCurrentLayout().scale(dis);
                    mActivity.mFreeStyleView.invalidate();
                }
            }

            @Override
            public void onScaleBegin(ScaleGestureDetector detector) {
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
        gestureDetector.setRotateListener(new com.welmerix.common.view.gesture.RotateGestureListener() {
            @Override
            public void onRotate(float angle, float viewAnchorX, float viewAnchorY) {
                if (mActivity.mFreeStyleView.getCurrentLayout() != null) {
                    // Only the angle is applied; the anchor coordinates are ignored.
                    mActivity.mFreeStyleView.getCurrentLayout().rotate(angle);
                    mActivity.mFreeStyleView.invalidate();
                }
            }
        });

        view.findViewById(ResourceIds.touchLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return value decides whether the touch layout consumes the event.
                return gestureDetector.handleTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Close leaves savePosition false, so the same back path resets the matrix; save sets it
        // first so that path commits instead.
        if (v.getId() == ResourceIds.btnSave) {
            savePosition = true;
        }
        mActivity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Undoes what onBindView hid and drops ADJUST mode, before the superclass tears down the
        // view.
        mActivity.freestyleFrameView.setVisibility(View.VISIBLE);
        mActivity.findViewById(ResourceIds.freestyleTitleBar).setVisibility(View.VISIBLE);
        mActivity.findViewById(ResourceIds.freestyleMenuLayout).setVisibility(View.VISIBLE);
        mActivity.findViewById(ResourceIds.freestyleBottomBar).setVisibility(View.VISIBLE);

        mActivity.mFreeStyleView.setAction(TouchAction.NONE);
        super.onDestroyView();
    }
}
