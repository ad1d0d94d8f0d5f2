/*
 * Full-screen native ad screen whose back key and close button both call doNextOperation, so the
 * subclass decides what follows the ad. The layout from getLayoutId must contain a view with the
 * RateViewIds.closeButton id, or onCreate fails on the null lookup.
 */
package com.prisario.adv.base;

import android.os.Bundle;

import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.appwall.BaseGiftActivity;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.StatusBarUtils;

/**
 * 全屏原生广告界面基类，子类只需要实现抽象方法即可
 */
public abstract class BaseFullNativeAdActivity extends BaseGiftActivity {

    protected int getLayoutId() {
        return LayoutIds.fullNativeAd;
    }

    @Override
    public void onBackPressed() {
        doNextOperation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.enableImmersiveMode(this);
        ActivityStyleUtil.applyNotchMode(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViewById(RateViewIds.closeButton).setOnClickListener(v -> doNextOperation());
    }

    protected abstract void doNextOperation();

}
