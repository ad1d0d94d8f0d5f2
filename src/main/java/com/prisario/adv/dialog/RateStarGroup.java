/*
 * Turns the children of a star row into tappable rating stars and tracks the selected index, where
 * -1 means none. The constructor takes each child's descendant tagged "rate", stores its position
 * as an index tag and schedules an intro pop 100 ms after the previous star. The fifth star also
 * animates the dot and, when it finishes, starts the dot pulsing. The first tap sets mUserClicked,
 * which stops pending and running intros from changing selection. Each tap selects every star up
 * to the tapped one, or clears all when the same star is tapped twice, then reports the new index
 * to the listener.
 */
package com.prisario.adv.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.resources.RateViewIds;
import com.mirezo.library.SimpleAnimationListener;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RateStarGroup implements View.OnClickListener {
    /**
     * Stars in child order; a star's position in this list is its rate index.
     */
    private final List<View> mRateBars = new ArrayList<>(5);
    private View mDotView;
    private boolean mUserClicked;
    private int mRateIndex = -1;
    private OnRateListener mOnRateListener;

    public RateStarGroup(ViewGroup viewGroup) {
        this.mDotView = viewGroup.findViewById(RateViewIds.rate_dot);
        int delay = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Children with no view tagged "rate" are skipped and take neither an index nor a
            // delay step.
            View child = viewGroup.getChildAt(i).findViewWithTag("rate");
            if (child != null) {
                ViewUtils.setViewBackground(child, DownloaderFactory.createSelectorDrawable(0, 0x1a000000));
                int index = mRateBars.size();
                child.setTag(RateViewIds.rate_index_tag, index);
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                child.setSelected(false);
                child.setOnClickListener(this);
                this.mRateBars.add(child);
                startAnimation(child, 500, delay);
                // The last star also triggers the dot animation
                if (index == 4) {
                    startAnimation(mDotView, 500, delay);
                }
                delay += 100;
            }
        }
    }

    /**
     * Pulses the dot between full and 80% size forever, reversing every 300 ms.
     */
    private Animation createDotAnimation() {
        Animation animation = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300L);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    private int findRateIndex(View view) {
        Object object = view.getTag(RateViewIds.rate_index_tag);
        if (object instanceof Integer) {
            return (Integer) object;
        }
        // Views without an Integer index tag count as no star.
        return -1;
    }

    private void startAnimation(final View view, final int duration, int delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delayed post runs, so a tap made before a star's turn cancels
                // that star's intro.
                if (mUserClicked) {
                    return;
                }
                // Pops the star to 1.5x around its centre and back, as driven by the interpolator.
                Animation animation = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, Animation.RELATIVE_TO_SELF,
                        0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                animation.setInterpolator(new CustomInterpolator());
                animation.setDuration(duration);
                animation.setAnimationListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // These checks stop an intro already running from overwriting the
                        // selection set by a tap.
                        if (!mUserClicked) {
                            view.setSelected(true);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!mUserClicked) {
                            view.setSelected(false);
                            if (findRateIndex(view) == 4) {
                                mDotView.startAnimation(createDotAnimation());
                            }
                        }
                    }
                });
                view.startAnimation(animation);
            }
        }, delay);
    }

    public int getRateIndex() {
        return mRateIndex;
    }

    @Override
    public void onClick(View clickView) {
        // Once set, the flag is never reset, so intros never resume after the first tap.
        if (!this.mUserClicked) {
            this.mUserClicked = true;
        }
        int index = findRateIndex(clickView);
        // Tapping the selected star again clears the rating; for example, tapping the third star
        // gives index 2 and selects stars 0 to 2, and tapping it again gives -1 and selects none.
        if (this.mRateIndex == index) {
            this.mRateIndex = -1;
        } else {
            this.mRateIndex = index;
        }
        for (int i = 0; i < this.mRateBars.size(); i++) {
            // Stops any intro still running before setting the selection, so its end callback
            // cannot deselect the star.
            this.mRateBars.get(i).clearAnimation();
            this.mRateBars.get(i).setSelected(i <= this.mRateIndex);
        }
        if (this.mOnRateListener != null) {
            this.mOnRateListener.onRate(this.mRateIndex);
        }
    }

    public void setOnRateListener(OnRateListener onRateListener) {
        this.mOnRateListener = onRateListener;
    }

    public interface OnRateListener {
        void onRate(int rateIndex);
    }

}
