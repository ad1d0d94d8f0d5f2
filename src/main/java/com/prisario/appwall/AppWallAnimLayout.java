/*
 * Carousel view that shows one gift at a time in a ViewFlipper and periodically flips to the next
 * one. Two child holders alternate: the one whose index equals the displayed child is current. A
 * new gift goes into the other holder before the flip, so the in and out animations run between
 * the two. Gifts come from the controller's findGift with a CarouselGiftFinder, triggered by data
 * or bitmap changes and by the scheduled switch task. Flags for attachment, window visibility and
 * screen state decide, in onViewStateChanged, whether that task runs.
 */
package com.prisario.appwall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.prisario.appwall.model.switcher.AnimParams;
import com.prisario.appwall.util.AppWallUtil;
import com.mirezo.library.ViewUtils;

import java.util.Objects;

import app.appwall.GiftAnimChildHolder;
import app.appwall.RepeatingTimer;
import appwall.GiftDataSource;
import finder.CarouselGiftFinder;

public class AppWallAnimLayout extends ViewFlipper implements GiftDataSource.DataChangeListener {
    private final AnimParams mAnimParams;
    /**
     * Scheduled step: asks the finder for the next gift, with switch-to-next set, and shows it. If
     * none is found it only re-checks whether the schedule should keep running.
     */
    private final Runnable mSwitchTask = new Runnable() {

        @Override
        public void run() {
            if (mAnimParams.isSwitchEnabled()) {
                mGiftForCarouselFinder.setSwitchToNext(true);
                CarouselGiftFinder.Result result = (CarouselGiftFinder.Result) AppWallManager.getInstance()
                        .getDataSource().query(mGiftForCarouselFinder);
                if (AppWallUtil.isDebug()) {
                    Log.v("AppWallAnimLayout", "switch:" + result.isFound());
                }
                if (result.isFound()) {
                    setGiftEntity(result.getGift());
                } else {
                    onViewStateChanged();
                }
            }
        }
    };
    private final RepeatingTimer mScheduledTask;
    private final CarouselGiftFinder mGiftForCarouselFinder;
    private boolean mAttachedWindow;
    private boolean mWindowVisible;
    /**
     * Starts true so the task can run before any screen-state callback arrives.
     */
    private boolean mScreenOn;
    private GiftAnimChildHolder mChildHolder1;
    private GiftAnimChildHolder mChildHolder2;
    private OnGiftChangedListener mOnGiftChangedListener;
    /**
     * Holder that was current at ACTION_DOWN; the click goes to it on ACTION_UP even if the
     * carousel flipped in between.
     */
    private GiftAnimChildHolder mTouchHolder;

    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimParams = new AnimParams(context, attrs);
        setInAnimation(mAnimParams.getInAnimation());
        setOutAnimation(mAnimParams.getOutAnimation());
        mChildHolder1 = new GiftAnimChildHolder(this, mAnimParams);
        mChildHolder2 = new GiftAnimChildHolder(this, mAnimParams);
        mScreenOn = true;
        mGiftForCarouselFinder = new CarouselGiftFinder(mAnimParams.getGiftAppType(), mAnimParams.getCarouselMode());
        mScheduledTask = new RepeatingTimer(mSwitchTask, mAnimParams.getSwitchInterval());
    }

    /**
     * getCurrentHolder and getNextHolder use the same index test, so they always return different
     * holders.
     */
    private GiftAnimChildHolder getCurrentHolder() {
        if (mChildHolder1.getIndex() == getDisplayedChild()) {
            return mChildHolder1;
        }
        return mChildHolder2;
    }

    private GiftAnimChildHolder getNextHolder() {
        if (mChildHolder1.getIndex() != getDisplayedChild()) {
            return mChildHolder1;
        }
        return mChildHolder2;
    }

    private void onViewStateChanged() {
        if (mScheduledTask != null) {
            // The switch task runs only while all of these hold: attached, window and view
            // visible, screen on, a current gift present and switching enabled. If any one fails,
            // the task is stopped.
            if (mWindowVisible && getVisibility() == VISIBLE && mAttachedWindow && mScreenOn &&
                    mGiftForCarouselFinder.getCurrentGift() != null && mAnimParams.isSwitchEnabled()) {
                mScheduledTask.start();
            } else {
                mScheduledTask.pause();
            }
        }
    }

    private void setGiftEntity(GiftEntity giftEntity) {
        GiftAnimChildHolder currentHolder = getCurrentHolder();
        GiftEntity oldEntity = currentHolder.getGiftEntity();
        // same gift
        if (!Objects.equals(giftEntity, oldEntity)) {
            // if null
            if (oldEntity == null) {
                currentHolder.setGiftEntity(giftEntity);
            } else {
                // Otherwise the gift goes into the hidden holder and the flipper switches to it,
                // running the in and out animations set in the constructor.
                GiftAnimChildHolder nextHolder = getNextHolder();
                nextHolder.setGiftEntity(giftEntity);
                setDisplayedChild(nextHolder.getIndex());
            }
        }

        // With hide-when-empty set, a null gift makes the view GONE and a non-null gift shows it
        // again.
        if (mAnimParams.isHideWhenEmpty()) {
            ViewUtils.setGoneOrVisible(this, giftEntity != null);
        }
        onViewStateChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Marked as attached before onDataChanged, so that its call to onViewStateChanged can
        // start the schedule.
        mAttachedWindow = true;
        onDataChanged();
        if (mAnimParams.isHideWhenEmpty()) {
            // Applied again here because onDataChanged changes visibility only when it finds a
            // gift.
            ViewUtils.setGoneOrVisible(this, mGiftForCarouselFinder.getCurrentGift() != null);
        }
        AppWallManager.getInstance().addDataChangeListener(this);
    }

    @Override
    public void onDataChanged() {
        // A data change looks for a gift without advancing (switch-to-next false), unlike the
        // scheduled step.
        mGiftForCarouselFinder.setSwitchToNext(false);
        CarouselGiftFinder.Result result = (CarouselGiftFinder.Result) AppWallManager.getInstance()
                .getDataSource().query(mGiftForCarouselFinder);
        if (AppWallUtil.isDebug()) {
            Log.v("AppWallAnimLayout", "onDataChanged:" + result.isFound());
        }
        if (result.isFound()) {
            if (mScheduledTask != null) {
                mScheduledTask.reset();
            }
            setGiftEntity(result.getGift());
        } else {
            onViewStateChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters first, then clears the attached flag so that onViewStateChanged stops the
        // schedule.
        AppWallManager.getInstance().removeDataChangeListener(this);
        mAttachedWindow = false;
        onViewStateChanged();
        super.onDetachedFromWindow();
    }

    public void onGiftBitmapLoaded(GiftEntity giftEntity) {
        // A loaded bitmap is handled as a full data change.
        onDataChanged();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        mScreenOn = screenState == SCREEN_STATE_ON;
        onViewStateChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With switching disabled the view consumes no touches, so events go to parent views and
        // no click is performed.
        boolean touched = mAnimParams.isSwitchEnabled();
        if (!touched) {
            return touched;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchHolder = getCurrentHolder();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mTouchHolder != null) {
                mTouchHolder.handleAction(mAnimParams.getClickAction());
            }
            mTouchHolder = null;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mTouchHolder = null;
        }
        return touched;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        onViewStateChanged();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mWindowVisible = visibility == VISIBLE;
        onViewStateChanged();
    }

    /**
     * Resets the finder's position, then shows whatever it finds, in the same way as
     * onDataChanged.
     */
    public void reset() {
        mGiftForCarouselFinder.reset();
        CarouselGiftFinder.Result result = (CarouselGiftFinder.Result) AppWallManager.getInstance()
                .getDataSource().query(mGiftForCarouselFinder);
        if (AppWallUtil.isDebug()) {
            Log.v("AppWallAnimLayout", "reset:" + result.isFound());
        }
        if (result.isFound()) {
            if (mScheduledTask != null) {
                mScheduledTask.reset();
            }
            setGiftEntity(result.getGift());
        } else {
            onViewStateChanged();
        }
    }

    /**
     * Refreshes both holders so each one picks up the new defaults.
     */
    public void setDefault(Drawable icon, String title, String desc) {
        mAnimParams.setDefaultIcon(icon);
        mAnimParams.setDefaultTitle(title);
        mAnimParams.setDefaultName(desc);
        mChildHolder1.refresh();
        mChildHolder2.refresh();
    }

    public void setGiftAppType(String giftAppType) {
        mAnimParams.setGiftAppType(giftAppType);
    }

    public void setOnGiftChangedListener(OnGiftChangedListener onGiftChangedListener) {

    }

    /**
     * Enabling re-runs a full find, which also restarts the schedule. Disabling stops the schedule
     * and the current holder's animation.
     */
    public void setSwitchEnabled(boolean switchEnabled) {
        mAnimParams.setSwitchEnabled(switchEnabled);
        if (switchEnabled) {
            onDataChanged();
        } else {
            onViewStateChanged();
            getCurrentHolder().clearAnimation();
        }
    }

    public interface OnGiftChangedListener {
    }
}
