/*
 * Shows one rectangle ad in a LinearLayout. It requests an ad of its group from the shared loader
 * and accepts only type 3 agents in onAdmobAdReady, destroying any previous agent before binding
 * and showing the new one. Attach and detach register with AdViewRegistry and, under auto control,
 * request or release. Unlike the native container it has no periodic retry, no label and no enable
 * check.
 */
package com.prisario.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.prisario.adv.base.AdStateListener;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.base.RectangleAdAgent;
import com.prisario.adv.request.AdmobIdGroup;
import com.lb.library.LogUtil;

import ads.config.AdViewRegistry;
import ads.loader.AdManager;
import listener.ViewSizeChangeListener;

public class RectangleAdsContainer extends LinearLayout implements AdManager.AdReadyListener {

    private String mGroupName;

    private boolean mAutoControl;

    private boolean mLoadNextAd;

    /**
     * Null until a type 3 agent arrives, then replaced by each later one.
     */
    private RectangleAdAgent mRectangleAdAgent;

    private AdStateListener mOnAdListener;

    private ViewSizeChangeListener mOnViewSizeChangeListener;

    public RectangleAdsContainer(Context context) {
        this(context, null);
    }

    /**
     * Without attrs both flags are true, so a container created in code requests an ad as soon as
     * it is attached.
     */
    public RectangleAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AdAttributes.RECTANGLE_CONTAINER);
            mGroupName = a.getString(AdAttributes.RECTANGLE_GROUP_NAME);
            mAutoControl = a.getBoolean(AdAttributes.RECTANGLE_AUTO_CONTROL, true);
            mLoadNextAd = a.getBoolean(AdAttributes.RECTANGLE_LOAD_NEXT_AD, true);
            a.recycle();
        } else {
            mAutoControl = true;
            mLoadNextAd = true;
        }
    }


    public boolean isAdsShown() {
        // Same rule as the native container: an agent, a child, and a showing, shown, clicked or
        // closed status.
        if (mRectangleAdAgent == null || getChildCount() == 0) {
            return false;
        }
        int status = mRectangleAdAgent.getState();
        return status == BaseAd.STATE_USED || status == BaseAd.STATE_OPENED || status == BaseAd.STATE_CLOSED;
    }

    /**
     * 加载下一个广告
     */
    public void loadNextAd() {
        // Passes no label and never limits the loader to loaded ads; nothing is checked before the
        // request.
        AdManagerHolder.getInstance().getAdLoader().load(mGroupName, null, false, this);
    }

    @Override
    public void onAdmobAdReady(BaseAd admobAdAgent) {
        // A null agent is ignored silently; any type other than 3 is logged in debug builds and
        // the current ad stays.
        if (admobAdAgent == null) {
            return;
        }
        if (admobAdAgent.getType() == AdmobIdGroup.TYPE_RECTANGLE) {
            // The old agent is destroyed first so only one stays bound.
            if (mRectangleAdAgent != null) {
                mRectangleAdAgent.release();
            }
            mRectangleAdAgent = (RectangleAdAgent) admobAdAgent;
            // Here the listener is set before binding, and show comes last.
            if (mOnAdListener != null) {
                mRectangleAdAgent.addListener(mOnAdListener);
            }
            mRectangleAdAgent.setContainer(this);
            mRectangleAdAgent.showWithoutActivity();
        } else {
            if (LogUtil.DEBUG) {
                Log.e("RectangleAdsContainer", "mGroupName:" + mGroupName + " 不是Rectangle类型广告!");
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode skips registration and requests.
        if (isInEditMode()) {
            return;
        }
        AdViewRegistry.registerAdView(this);
        if (mAutoControl) {
            loadNextAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        AdViewRegistry.unregisterAdView(this);
        // Releases only under auto control; unregistering always happens.
        if (mAutoControl) {
            release();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnViewSizeChangeListener != null) {
            mOnViewSizeChangeListener.onViewSizeChanged(w, h);
        }
    }

    public void release() {
        // Destroys the held agent and removes this container as a loader listener for the current
        // group name.
        if (mRectangleAdAgent != null) {
            mRectangleAdAgent.release();
            mRectangleAdAgent = null;
        }
        AdManagerHolder.getInstance().getAdLoader().removeListener(mGroupName, this);
    }


    public void setAutoControl(boolean autoControl) {
        mAutoControl = autoControl;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }


    public void setLoadNextAd(boolean loadNextAd) {
        mLoadNextAd = loadNextAd;
    }

    public void setOnAdListener(AdStateListener onAdListener) {
        this.mOnAdListener = onAdListener;
        // Also pushed to the current agent, so order relative to ad arrival does not matter.
        if (mRectangleAdAgent != null) {
            mRectangleAdAgent.addListener(onAdListener);
        }
    }


    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        mOnViewSizeChangeListener = listener;
    }


    /**
     * 加载并显示广告
     */
    public void show() {
        loadNextAd();
    }
}
