/*
 * A gift-style entry button that opens the app wall on click and shows a count badge supplied by
 * AppWallManager. While attached it listens for data changes and refreshes the badge. It plays a
 * scale animation when its window becomes visible, and on demand through shake.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.appwall.AppWallManager;

import appwall.GiftDataSource;

import photo.hd.video.beauty.camera.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftDataSource.DataChangeListener {
    private final View mNumLayout;
    private final TextView mAppNum;
    /**
     * Last window visibility seen. It starts as GONE, so the first time the window becomes visible
     * the animation plays.
     */
    private int mVisiblityState = View.GONE;
    private final Animation mAnimation;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context ,attrs);
        inflate(context, R.layout.layout_main_gift, this);
        mNumLayout = findViewById(R.id.main_gift_count_layout);
        mAppNum = findViewById(R.id.main_gift_count);
        setOnClickListener(this);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
    }

    @Override
    protected void onAttachedToWindow() {
        // In the layout editor no manager call is made.
        if (!isInEditMode()) {
            // Refreshes the badge before registering, so it is current even if no change event
            // ever arrives.
            onDataChanged();
            AppWallManager.getInstance().addDataChangeListener(this);
            super.onAttachedToWindow();
        }
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        if(!isInEditMode()) {
            int showCount = AppWallManager.getInstance().getGiftCount();
            // A count of zero hides the badge. Any other count is shown as its decimal text.
            if (showCount == 0) {
                mNumLayout.setVisibility(GONE);
            } else {
                mNumLayout.setVisibility(VISIBLE);
                mAppNum.setText(String.valueOf(showCount));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeDataChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Repeated reports of the same visibility are ignored. The animation plays only on a
        // change to visible, and only when this view itself is visible.
        if (this.mVisiblityState != visibility) {
            this.mVisiblityState = visibility;
            if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
                startAnimation(mAnimation);
            }
        }
    }

    public void shake() {
        startAnimation(mAnimation);
    }
}
