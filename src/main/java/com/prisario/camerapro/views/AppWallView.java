/*
 * Clickable layout that opens the app wall and shows the gift count from AppWallManager on a child
 * badge view. While attached outside edit mode it listens for data changes and refreshes the
 * badge. It plays a scale animation each time its window becomes visible, and shake() replays it
 * on demand.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.prisario.appwall.AppWallCountView;
import com.prisario.appwall.AppWallManager;

import appwall.GiftDataSource;

import photo.hd.video.beauty.camera.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftDataSource.DataChangeListener {

    private AppWallCountView mAppNum;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
    }

    @Override
    protected void onAttachedToWindow() {
        // The badge is synced before registering, so it is current even if no change event arrives
        // later.
        if (!isInEditMode()) {
            onDataChanged();
            AppWallManager.getInstance().addDataChangeListener(this);
            super.onAttachedToWindow();
        }
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        if (!isInEditMode()) {
            // A zero count hides the badge completely; any other count is shown as text.
            if (AppWallManager.getInstance().getGiftCount() == 0) {
                mAppNum.setVisibility(View.GONE);
            } else {
                mAppNum.setVisibility(View.VISIBLE);
                mAppNum.setText(String.valueOf(AppWallManager.getInstance().getGiftCount()));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeDataChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The badge must be a child with id main_gift_count; onDataChanged dereferences it without
        // a null check.
        mAppNum = findViewById(R.id.main_gift_count);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only real transitions count; starting from GONE means the first VISIBLE report animates,
        // and repeated identical reports do not.
        if (mVisiblityState != visibility) {
            mVisiblityState = visibility;
            if (mVisiblityState == VISIBLE && getVisibility() == VISIBLE) {
                startAnimation(mAnimation);
            }
        }
    }

    /**
     * Last window visibility seen by onWindowVisibilityChanged.
     */
    private int mVisiblityState = GONE;
    private final Animation mAnimation;

    public void shake() {
        startAnimation(mAnimation);
    }

}
