/*
 * Shows a full-screen ad that has already been obtained and relays its lifecycle events to an
 * optional listener and callbacks. InterstitialShower.showInterstitial hands the result to
 * onAdReady. When there is an ad, onAdReady registers this object as the ad's listener and shows
 * it. Without an ad, it may fall back to a gift entry from the app wall data source, or else end
 * the flow at once. onAdOpened and onAdClosed then forward to listener, may finish the activity,
 * and run the open or close callback.
 */
package app.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.base.AdStateListener;
import com.prisario.adv.base.BaseAd;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.mirezo.library.Logger;

import query.GiftQuery;

/**
 * 默认广告展示类，用于展示无需判断次数和时间间隔的广告
 */
public abstract class DefaultShower extends InterstitialShower implements AdStateListener {

    protected Runnable closeCallback;
    protected Runnable openCallback;
    public Activity activity;
    protected AdStateListener listener;
    /**
     * 广告展示或失败时是否结束activity
     */
    protected boolean finishWhenFail;
    /**
     * 广告失败时否显示Gift广告
     */
    protected boolean giftEnabled = true;

    public DefaultShower(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdUsed() {
        if (listener != null) listener.onAdUsed();
        if (Logger.debug) Log.v("DefaultShower", "onAdUsed");
    }

    @Override
    public void onLoadResult(boolean loaded) {
        if (listener != null) listener.onLoadResult(loaded);
        if (Logger.debug) Log.v("DefaultShower", "onAdLoaded:" + loaded);
    }

    @Override
    public void onAdReady(BaseAd ad, boolean allowed) {
        if (ad != null) {
            // Registering before show lets onAdOpened and onAdClosed reach this shower, and
            // through it listener and the callbacks.
            ad.addListener(this);
            ad.show(activity);
        } else {
            GiftEntity entity = null;
            // The gift fallback is tried only when the request was allowed and giftEnabled is set;
            // a null query result falls through to the close path below.
            if (allowed && giftEnabled)
                entity = (GiftEntity) AppWallManager.getInstance().getDataSource().query(new GiftQuery(true));
            if (entity != null) {
                GiftDisplayActivity.openGiftDisplay(activity, entity, this);
            } else {
                // With neither an ad nor a gift, the close callback runs here directly, so a
                // caller waiting on it still continues.
                if (finishWhenFail && activity != null) activity.finish();
                if (closeCallback != null) closeCallback.run();
            }
        }
    }

    public boolean isFinishWhenFail() {
        return finishWhenFail;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    public DefaultShower setCloseCallback(Runnable listener) {
        closeCallback = listener;
        return this;
    }

    @Override
    public void onAdClosed() {
        if (listener != null) listener.onAdClosed();
        if (closeCallback != null) closeCallback.run();
        if (Logger.debug) Log.v("DefaultShower", "onAdClosed");
    }

    @Override
    public void onAdOpened() {
        if (listener != null) listener.onAdOpened();
        // finishWhenFail also applies when an ad opens: the activity is finished once the ad is on
        // screen.
        if (finishWhenFail && activity != null) activity.finish();
        if (openCallback != null) openCallback.run();
        if (Logger.debug) Log.v("DefaultShower", "onAdOpened");
    }
}
