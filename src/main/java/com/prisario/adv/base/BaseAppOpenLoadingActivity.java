/*
 * Launch screen that polls for an app-open ad, then either shows it or gives up after a maximum
 * wait, finishing itself in both cases. onCreate builds a DelayedRepeater on the decor view with
 * 1000 ms values, then lets the subclass bind its views. onResume starts the repeater and onPause
 * pauses it. Each run shows the ad if one is available and the window is visible, or else counts
 * the run, so the wait is measured in runs.
 */
package com.prisario.adv.base;

import android.os.Bundle;

import com.prisario.adv.AdManagerHolder;
import com.prisario.appwall.BaseGiftActivity;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.StatusBarUtils;
import com.prisario.adv.request.AdmobIdGroup;
import task.DelayedRepeater;

/**
 * 应用启动页，用于请求开屏广告，子类需要处理广告展示完毕或者未展示的跳转
 */
public abstract class BaseAppOpenLoadingActivity extends BaseGiftActivity {

    private int mPeriodicTaskCount;
    private DelayedRepeater mPeriodicTaskHelper;

    private final Runnable mPeriodicTask = new Runnable() {
        @Override
        public void run() {
            BaseAd ad = AdManagerHolder.getInstance().getAdLoader().getAd(AdmobIdGroup.NAME_ADMOB_APP_OPEN, AdmobIdGroup.LABEL_NORMAL_APP_OPEN_AD);
            if (ad != null && AppOpenAdAgent.isWindowVisible(BaseAppOpenLoadingActivity.this)) {
                mOpenAdShown = true;
                mPeriodicTaskHelper.pause();
                ad.show(BaseAppOpenLoadingActivity.this);
                finish();
                return;
            }

            mPeriodicTaskCount++;
            // Runs allowed before giving up: getMaxWaitMillis()/1000, so 3500 ms gives 3; below
            // 1000 ms it is 0, and the first failed run ends the screen.
            int nextTaskCount = (int) (getMaxWaitMillis() / 1000);
            if (mPeriodicTaskCount >= nextTaskCount) {
                mPeriodicTaskHelper.pause();
                finish();
            }
        }
    };
    /**
     * Set once the ad is shown, so onResume does not restart polling.
     */
    private boolean mOpenAdShown;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // System UI flags are applied before super.onCreate; subclass views are bound last, after
        // the repeater exists.
        setSystemUiFlags(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mPeriodicTaskHelper = DelayedRepeater.createWithFixedInterval(getWindow().getDecorView(), 1000, 1000, mPeriodicTask);
        onBindView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    protected void setSystemUiFlags(Bundle savedInstanceState) {
        StatusBarUtils.setLightStatusBar(this, false);
        StatusBarUtils.enableImmersiveMode(this);
        ActivityStyleUtil.applyNotchMode(this);
    }

    protected abstract int getLayoutId();

    protected abstract void onBindView(Bundle savedInstanceState);

    @Override
    protected void onPause() {
        super.onPause();
        if (mPeriodicTaskHelper != null) {
            mPeriodicTaskHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPeriodicTaskHelper != null && !mOpenAdShown) {
            mPeriodicTaskHelper.start();
        }
    }

    /**
     * 最大等待时间
     *
     * @return 开屏广告的最大等待时间
     */
    protected abstract long getMaxWaitMillis();
}
