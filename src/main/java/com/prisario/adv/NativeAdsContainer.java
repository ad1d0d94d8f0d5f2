/*
 * Shows one native ad inside a frame. It asks the shared loader for an ad of its group and label,
 * then receives the result in onAdmobAdReady, which keeps the agent, binds it to this container
 * and shows it. setAd builds a NativeAdView from the configured layout and fills it through
 * bindNativeAdView. Attaching to a window registers with AdViewRegistry and, under auto control,
 * requests an ad; detaching unregisters and, under auto control, releases. While the view and its
 * window are visible, ads are allowed and no agent is held, a periodic task repeats the request
 * every REFRESH_TIME milliseconds.
 */
package com.prisario.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.base.AdStateListener;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.base.NativeAdAgent;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.lb.library.LogUtil;

import java.util.List;

import ads.config.AdViewRegistry;
import ads.loader.AdManager;
import app.appwall.RepeatingTimer;
import listener.ViewSizeChangeListener;

public class NativeAdsContainer extends FrameLayout implements AdManager.AdReadyListener {
    private static final String TAG = "NativeAdsContainer";
    /**
     * 1000 * 15 = 15000 ms, the period given to PeriodicTaskHelper for repeating the request.
     */
    public static final int REFRESH_TIME = 1000 * 15;

    /**
     * 广告分组名称
     */
    protected String mGroupName;
    /**
     * 加载的原生广告布局
     */
    protected int mInflateLayoutId;

    /**
     * Null until onAdmobAdReady accepts an agent; each later accepted agent replaces it after the
     * old one is destroyed. A non-null value stops the periodic retry.
     */
    protected NativeAdAgent mNativeAdAgent;

    /**
     * 是否自动控制，加载和销毁广告
     */
    protected boolean mAutoControl;
    /**
     * 是否载入下一个广告
     */
    protected boolean mLoadNextAd;
    /**
     * 是否全屏播放
     */
    protected boolean mFullScreen;

    /**
     * 是否仅使用已加载广告缓存
     */
    protected boolean mOnlyUseLoaded;
    /**
     * 是否启用广告
     */
    private boolean mAdEnable = true;
    protected AdStateListener mOnAdListener;
    protected NativeViewChangedListener mOnNativeViewChangedListener;
    /**
     * Started and stopped only through checkPeriodicTask.
     */
    private final RepeatingTimer mPeriodicTaskHelper;
    protected ViewSizeChangeListener mOnViewSizeChangeListener;
    /**
     * Used both by the type check in isAdAllowed and by the loader request; null when the XML
     * attribute is absent.
     */
    private String mAdLabel;
    /**
     * Draws its overlay only when LogUtil.SHOW_TEST_INFO is set; see dispatchDraw.
     */
    private final AdsTestDrawer mAdsContainerTestDrawer;

    public NativeAdsContainer(Context context) {
        this(context, null);
    }

    /**
     * Without attrs only mLoadNextAd is set, so mAutoControl keeps its false default and a
     * container built in code does not request on attach until setAutoControl(true) is called.
     */
    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AdAttributes.NATIVE_CONTAINER);
            mGroupName = typedArray.getString(AdAttributes.GROUP_NAME);
            // From XML, auto control and next-ad loading default to true, while the other flags
            // keep the field defaults: ad enabled true, full screen and only-use-loaded false.
            mAutoControl = typedArray.getBoolean(AdAttributes.AUTO_CONTROL, true);
            mLoadNextAd = typedArray.getBoolean(AdAttributes.LOAD_NEXT_AD, true);
            mAdEnable = typedArray.getBoolean(AdAttributes.AD_ENABLE, mAdEnable);
            mFullScreen = typedArray.getBoolean(AdAttributes.FULL_SCREEN, mFullScreen);
            mOnlyUseLoaded = typedArray.getBoolean(AdAttributes.ONLY_USE_LOADED, mOnlyUseLoaded);
            // 0 means no layout, and setAd then returns without building anything.
            mInflateLayoutId = typedArray.getResourceId(AdAttributes.INFLATE_LAYOUT_ID, 0);
            mAdLabel = typedArray.getString(AdAttributes.AD_LABEL);
            // Recycled only after every attribute has been read.
            typedArray.recycle();
        } else {
            mLoadNextAd = true;
        }
        mAdsContainerTestDrawer = new AdsTestDrawer();
        // Runs on the main handler and just calls loadNextAd, which checks isAdAllowed again;
        // whether the task runs at all is decided in checkPeriodicTask.
        mPeriodicTaskHelper = new RepeatingTimer(() -> {
            if (LogUtil.DEBUG) {
                Log.e(TAG, "mGroupName:" + mGroupName + " 请求下一个广告!");
            }
            loadNextAd();
        }, REFRESH_TIME);
    }

    // Retry loading periodically while visible and no ad has been bound yet
    private void checkPeriodicTask() {
        // Both this view's own visibility and its window's visibility must be VISIBLE.
        boolean windowVisible = getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE;
        boolean isReplaced = mNativeAdAgent != null;
        // Any one of these stops retrying: only-use-loaded mode, an agent already held, not
        // visible, or ads disallowed. Example: once onAdmobAdReady stores an agent, isReplaced is
        // true and the task stops.
        if (mOnlyUseLoaded || isReplaced || !windowVisible || !isAdAllowed()) {
            mPeriodicTaskHelper.pause();
        } else {
            mPeriodicTaskHelper.start();
        }
    }

    /**
     * Looks up the asset views by their AdViewIds ids, registers them with the NativeAdView, fills
     * each from the ad and attaches the ad last. An id absent from the inflated layout yields null
     * and is skipped, and the same adView is returned.
     */
    protected NativeAdView bindNativeAdView(NativeAdView adView, NativeAd nativeAd) {
        ImageView imageView = adView.findViewById(AdViewIds.IMAGE);
        TextView headlineView = adView.findViewById(AdViewIds.HEADLINE);
        TextView bodyView = adView.findViewById(AdViewIds.BODY);
        TextView callToActionView = adView.findViewById(AdViewIds.CALL_TO_ACTION);
        ImageView iconView = adView.findViewById(AdViewIds.ICON);
        TextView advertiserView = adView.findViewById(AdViewIds.ADVERTISER);
        MediaView mediaView = adView.findViewById(AdViewIds.MEDIA);

        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);
        adView.setAdvertiserView(advertiserView);

        try {
            // A MediaView in the layout takes precedence over the plain image view.
            if (mediaView != null) {
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                adView.setMediaView(mediaView);
            } else {
                adView.setImageView(imageView);
            }
        } catch (Exception e) {
            LogUtil.e("NativeAdsContainer", e);
            // MediaView setup failed, fall back to the image view
            adView.setImageView(imageView);
            // Clearing it sends the visibility step below into the image-view branch.
            mediaView = null;
        }

        MediaContent mediaContent = nativeAd.getMediaContent();
        boolean hasMedia = mediaContent != null;
        // Mute video content.
        if (hasMedia) {
            // Muting is best effort; a failure is only logged and binding goes on.
            try {
                mediaContent.getVideoController().mute(true);
            } catch (Exception e) {
                LogUtil.e("NativeAdsContainer", e);
            }
        }

        // With a MediaView and media content, the media view is shown; otherwise the image view
        // gets the first ad image and any MediaView becomes INVISIBLE, keeping its space. Example:
        // after the fallback above, mediaView is null, so the first image is drawn.
        if (mediaView != null && hasMedia) {
            mediaView.setVisibility(VISIBLE);
        } else if (imageView != null) {
            if (mediaView != null) {
                mediaView.setVisibility(INVISIBLE);
            }
            List<NativeAd.Image> images = nativeAd.getImages();
            if (!images.isEmpty()) {
                NativeAd.Image image = images.get(0);
                imageView.setImageDrawable(image.getDrawable());
            }
        }

        // A missing text asset hides its view as INVISIBLE, keeping layout space, while a missing
        // icon below uses GONE and collapses it.
        if (headlineView != null) {
            if (nativeAd.getHeadline() == null) {
                headlineView.setVisibility(INVISIBLE);
            } else {
                headlineView.setText(nativeAd.getHeadline());
                headlineView.setVisibility(VISIBLE);
            }
        }

        if (bodyView != null) {
            if (nativeAd.getBody() == null) {
                bodyView.setVisibility(INVISIBLE);
            } else {
                bodyView.setText(nativeAd.getBody());
                bodyView.setVisibility(VISIBLE);
            }
        }

        if (callToActionView != null) {
            if (nativeAd.getCallToAction() == null) {
                callToActionView.setVisibility(INVISIBLE);
            } else {
                callToActionView.setText(nativeAd.getCallToAction());
                callToActionView.setVisibility(VISIBLE);
            }
        }

        if (advertiserView != null) {
            if (nativeAd.getAdvertiser() == null) {
                advertiserView.setVisibility(INVISIBLE);
            } else {
                advertiserView.setText(nativeAd.getAdvertiser());
                advertiserView.setVisibility(VISIBLE);
            }
        }

        if (iconView != null) {
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(VISIBLE);
            }
        }

        // Done last so every asset view is already registered and filled; a failure is logged and
        // the view is still returned.
        try {
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return adView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the test overlay sits on top of the ad.
        super.dispatchDraw(canvas);
        if (LogUtil.SHOW_TEST_INFO) {
            mAdsContainerTestDrawer.draw(canvas, getWidth(), getHeight(), mGroupName);
        }
    }

    public int getInflateLayoutId() {
        return mInflateLayoutId;
    }

    public boolean isAdAllowed() {
        // Always false in the layout editor; otherwise the local flag and the RequestBuilder check
        // for type 4 with this label must both pass.
        if (isInEditMode()) {
            return false;
        }
        return mAdEnable && RequestBuilder.isTypeEnabled(AdmobIdGroup.TYPE_NATIVE, mAdLabel);
    }

    public boolean isAdsShown() {
        // True only with an agent, at least one child and a status of showing, shown, clicked or
        // closed, so a closed ad still counts as shown.
        if (mNativeAdAgent == null || getChildCount() == 0) {
            return false;
        }
        int status = mNativeAdAgent.getState();
        return status == BaseAd.STATE_USED || status == BaseAd.STATE_OPENED || status == BaseAd.STATE_CLOSED;
    }

    public void loadNextAd() {
        if (!isAdAllowed()) {
            return;
        }
        // The result arrives later through onAdmobAdReady with this container as listener;
        // mOnlyUseLoaded is passed on for the loader to apply.
        AdManagerHolder.getInstance().getAdLoader().load(mGroupName, mAdLabel, mOnlyUseLoaded, this);
    }

    @Override
    public void onAdmobAdReady(BaseAd admobAdAgent) {
        // A null agent, or one whose type is neither 4 nor 8, is logged in debug builds and
        // ignored, leaving any current ad in place.
        if (admobAdAgent == null) {
            if (LogUtil.DEBUG) {
                Log.e(TAG, mGroupName + "没有找到Native类型广告!");
            }
            return;
        }
        if (admobAdAgent.getType() != AdmobIdGroup.TYPE_NATIVE
                && admobAdAgent.getType() != AdmobIdGroup.TYPE_NATIVE_BANNER) {
            if (LogUtil.DEBUG) {
                Log.e(TAG, admobAdAgent.toString() + " 不是Native类型广告!");
            }
            return;
        }
        if (!isAdAllowed()) {
            return;
        }
        // The old agent is destroyed first so only one agent stays bound to this container.
        if (mNativeAdAgent != null) {
            mNativeAdAgent.release();
        }
        mNativeAdAgent = (NativeAdAgent) admobAdAgent;
        mNativeAdAgent.bindContainer(this);
        // The stored listener is applied before show so that agent gets it from the start.
        if (mOnAdListener != null) {
            mNativeAdAgent.addListener(mOnAdListener);
        }
        mNativeAdAgent.showWithoutActivity();
        // An agent is now held, so this stops the periodic retry.
        checkPeriodicTask();
        if (LogUtil.DEBUG) {
            Log.v(TAG, admobAdAgent.toString() + " show!");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode skips everything so the layout preview makes no ad calls; registration with
        // AdViewRegistry does not depend on auto control, only the request does.
        if (isInEditMode()) {
            return;
        }
        AdViewRegistry.registerAdView(this);
        if (mAutoControl) {
            show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors attach: always unregisters, and releases only under auto control.
        if (isInEditMode()) {
            return;
        }
        AdViewRegistry.unregisterAdView(this);
        if (mAutoControl) {
            release();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size change is forwarded, with no filtering of unchanged sizes.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnViewSizeChangeListener != null) {
            mOnViewSizeChangeListener.onViewSizeChanged(w, h);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes start or stop the retry.
        checkPeriodicTask();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window stops the retry and a shown one may restart it.
        checkPeriodicTask();
    }

    public void release() {
        // Destroys the held agent and removes this container as a loader listener for the current
        // group name; the child views are left as they are.
        if (mNativeAdAgent != null) {
            mNativeAdAgent.release();
            mNativeAdAgent = null;
        }
        AdManagerHolder.getInstance().getAdLoader().removeListener(mGroupName, this);
    }

    public void setAd(NativeAd nativeAd) {
        // Without a layout id nothing changes. Otherwise all children are replaced by a new
        // NativeAdView holding the inflated layout, which fills the width and either fills the
        // height in full-screen mode or wraps its content.
        if (mInflateLayoutId == 0) {
            return;
        }
        if (LogUtil.DEBUG) {
            Log.v(TAG, nativeAd.toString() + " setAd");
        }
        removeAllViews();
        NativeAdView nativeAdView = new NativeAdView(getContext());
        addView(nativeAdView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Inflated with attachToRoot false; the root is added to the NativeAdView, not to this
        // container.
        nativeAdView.addView(LayoutInflater.from(getContext()).inflate(mInflateLayoutId, this, false),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        mFullScreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
        bindNativeAdView(nativeAdView, nativeAd);
    }

    public void setAdEnable(boolean adEnable) {
        // Only later checks see the new value; a shown ad stays, and the retry is not re-evaluated
        // until the next visibility change or accepted ad.
        mAdEnable = adEnable;
    }

    public void setAdLabel(String adLabel) {
        this.mAdLabel = adLabel;
    }

    public void setAutoControl(boolean autoControl) {
        // Read only on attach and detach, so it must be set before attaching to affect that cycle.
        mAutoControl = autoControl;
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    public void setGroupName(String groupName) {
        // release unregisters under whatever name is held at that time.
        mGroupName = groupName;
    }

    public void setInflateLayoutId(int layoutId) {
        // Used by the next setAd call; an ad already shown is not rebuilt.
        mInflateLayoutId = layoutId;
    }

    public void setOnAdListener(AdStateListener onAdListener) {
        // Kept for later agents and pushed to the current one, so it may be set before or after an
        // ad arrives.
        mOnAdListener = onAdListener;
        if (mNativeAdAgent != null) {
            mNativeAdAgent.addListener(onAdListener);
        }
    }

    public void setOnNativeViewChangedListener(NativeViewChangedListener onNativeViewChangedListener) {

    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        mOnViewSizeChangeListener = listener;
    }

    public void show() {
        // Same as loadNextAd; onAttachedToWindow calls it under auto control.
        loadNextAd();
    }


    public interface NativeViewChangedListener {
    }
}
