/*
 * Defines the shared life of an ad: a state number, a list of state listeners, and the load, show,
 * open, close and release steps. Subclasses feed these steps through requestAd, doShow and
 * destroyAd. Factory methods map an AdmobIdGroup type to a concrete agent and can attach an ad
 * object that was already loaded. SDK callbacks arrive through the protected adListener, which
 * turns them into onLoadFinished, notifyOpened and notifyClosed. Each notify step changes state
 * only when the current state is lower, so the numeric order of the STATE_ constants is the order
 * of the life cycle, and repeats are ignored.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.mirezo.library.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告实体类，实现其他广告实体必须继承BaseAd
 */
public abstract class BaseAd {

    /**
     * Source of uniqueId; each new instance takes the next value, starting from 0.
     */
    private static int instanceCounter = 0;
    /**
     * The numeric order matters: the load, notify and release steps compare against these values
     * with <.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_LOADING = 1;
    public static int STATE_LOADED = 2;
    public static int STATE_FAILED = 3;
    public static int STATE_USED = 4;
    public static int STATE_OPENED = 5;
    public static int STATE_CLOSED = 6;
    public static int STATE_RELEASED = 7;

    private final Context context;
    private final String groupName;
    private final String admobId;
    private final int uniqueId;

    private int state;
    private int priority;
    private long lastLoadStartTime;
    private long lastLoadedTime;
    private final List listeners;

    /**
     * Subclasses pass it to the SDK directly or call it from their own callbacks.
     */
    protected final AdListener adListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (Logger.debug) {
                Log.v("AdvManager", BaseAd.this + "加载失败: " + loadAdError);
            }
            onLoadFinished(false);
        }

        @Override
        public void onAdLoaded() {
            onLoadFinished(true);
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdOpened() {
            notifyOpened();
        }
    };

    protected BaseAd(Context context, String groupName, String admobId) {
        this.context = context;
        this.groupName = groupName;
        this.admobId = admobId;
        listeners = new ArrayList<>();
        uniqueId = instanceCounter++;
    }

    /**
     * 根据广告组名称构造ad
     *
     * @param context context
     * @param id      广告组名称
     * @param ad      广告控件，文字和图片类型广告无需传递，视频和原声广告需要传递
     * @return ad
     */
    public static BaseAd createById(Context context, String id, Object ad) {
        // Returns null when no group is registered under id.
        AdmobIdGroup entity = RequestBuilder.getGroup(id);
        if (entity == null) {
            if (Logger.debug) {
                Log.e("AdvManager", "没有找到" + id + "对应的id");
            }
            return null;
        }
        return create(context, entity, ad);
    }

    /**
     * 根据AdmobIdGroup构造ad
     *
     * @param context context
     * @param ad      广告控件，文字和图片类型广告无需传递，视频和原声广告需要传递
     * @return ad
     */
    public static BaseAd create(Context context, AdmobIdGroup entity, Object ad) {
        String id = entity.getId();
        int type = entity.getType();
        BaseAd baseAd = null;
        // The cases follow AdmobIdGroup.TYPE_*. Native and native banner both build a native ad;
        // rewarded and rewarded interstitial both build a rewarded ad, which is passed the type.
        // An unknown type returns null.
        switch (type) {
            case AdmobIdGroup.TYPE_BANNER:
                baseAd = new BannerAdAgent(context, entity.getName(), id);
                break;
            case AdmobIdGroup.TYPE_INTERSTITIAL:
                baseAd = new InterstitialAdAgent(context, entity.getName(), id);
                break;
            case AdmobIdGroup.TYPE_RECTANGLE:
                baseAd = new RectangleAdAgent(context, entity.getName(), id);
                break;
            case AdmobIdGroup.TYPE_NATIVE:
            case AdmobIdGroup.TYPE_NATIVE_BANNER:
                baseAd = new NativeAdAgent(context, entity.getName(), type, id);
                break;
            case AdmobIdGroup.TYPE_REWARD:
            case AdmobIdGroup.TYPE_REWARD_INTERSTITIAL:
                baseAd = new RewardedVideoAdAgent(context, entity.getName(), type, id);
                break;
            case AdmobIdGroup.TYPE_APP_OPEN:
                baseAd = new AppOpenAdAgent(context, entity.getName(), id);
                break;
            default:
                break;
        }
        // The ad object is passed on only when the type matched an agent.
        if (baseAd != null && ad != null) {
            baseAd.attachAd(ad);
        }
        return baseAd;
    }

    public void attachAd(Object ad) {
    }

    public void addListener(AdStateListener listener) {
        // A listener is added once and at once hears the current state, so one added after loading
        // or showing still gets the result. FAILED gives onLoadResult(false) and USED gives
        // onAdUsed; IDLE, LOADING and RELEASED give nothing. A null entry is stored, but every
        // dispatch loop skips it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (listener != null) {
                if (getState() == STATE_LOADED) {
                    listener.onLoadResult(true);
                } else if (getState() == STATE_FAILED) {
                    listener.onLoadResult(false);
                } else if (getState() == STATE_USED) {
                    listener.onAdUsed();
                } else if (getState() == STATE_OPENED) {
                    listener.onAdOpened();
                } else if (getState() == STATE_CLOSED) {
                    listener.onAdClosed();
                }
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public Context getContext() {
        return context;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getPriority() {
        return priority;
    }

    public int getState() {
        return state;
    }

    public final void load() {
        if (Logger.debug) {
            Log.v("AdvManager", "load:" + this);
        }
        // Calls in any other state do nothing, so a loading, failed or released ad never starts a
        // second request.
        if (getState() == STATE_IDLE) {
            this.lastLoadStartTime = SystemClock.elapsedRealtime();
            this.setState(STATE_LOADING);
            requestAd(admobId);
        }
    }

    /**
     * 展示广告
     *
     * @param activity 传递activity给需要展示全屏广告的控件
     */
    public final void show(Activity activity) {
        if (Logger.debug) {
            Log.v("AdvManager", this + " show");
        }
        // Shows only from LOADED; a true doShow moves the state to USED, so a second show call
        // does nothing.
        if (getState() == STATE_LOADED) {
            if (doShow(activity)) {
                notifyUsed();
            }
        }
    }

    public final void showWithoutActivity() {
        show(null);
    }

    protected void onLoadFinished(boolean isLoaded) {
        this.lastLoadedTime = SystemClock.elapsedRealtime();
        // A result arriving once the state is LOADED or beyond leaves the state alone and is
        // reported to listeners as false; for example, a success after FAILED (3) keeps FAILED and
        // tells listeners false.
        if (getState() < STATE_LOADED) {
            this.setState(isLoaded ? STATE_LOADED : STATE_FAILED);
            if (Logger.debug) {
                Log.v("AdvManager", this + " notifyLoaded succeed:" + isLoaded);
            }
        } else {
            isLoaded = false;
        }
        // Listeners are iterated over a copy, so a callback may add or remove listeners.
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener != null) {
                ((AdStateListener) listener).onLoadResult(isLoaded);
            }
        }
    }

    protected void notifyOpened() {
        if (Logger.debug) {
            Log.v("AdvManager", this + " notifyOpened");
        }
        // Moves the state to OPENED (5) from any lower state, including straight from LOADED.
        if (getState() < STATE_OPENED) {
            this.setState(STATE_OPENED);
            for (Object listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    ((AdStateListener) listener).onAdOpened();
                }
            }
        }
    }

    protected void notifyUsed() {
        if (Logger.debug) {
            Log.v("AdvManager", this + " notifyUsed");
        }
        if (getState() < STATE_USED) {
            this.setState(STATE_USED);
            for (Object listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    ((AdStateListener) listener).onAdUsed();
                }
            }
        }
    }

    protected void notifyClosed() {
        if (Logger.debug) {
            Log.v("AdvManager", this + " notifyClosed");
        }
        // afterClosed runs only on the first close, after the listeners have been told.
        if (getState() < STATE_CLOSED) {
            this.setState(STATE_CLOSED);
            for (Object listener : new ArrayList<>(listeners)) {
                if (listener != null) {
                    ((AdStateListener) listener).onAdClosed();
                }
            }
            afterClosed();
        }
    }

    protected void afterClosed() {
        release();
    }

    public final void release() {
        if (Logger.debug) {
            Log.v("AdvManager", this + " release");
        }
        // Listeners are cleared before destroyAd, so release sends no callback; later notify calls
        // find RELEASED and stop.
        if (getState() < STATE_RELEASED) {
            this.setState(STATE_RELEASED);
            this.clearListeners();
            this.destroyAd();
        }
    }

    public void removeListener(AdStateListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public String toString() {
        return "BaseAd{" +
                "mGroupName='" + groupName + '\'' +
                ", mAdmobId='" + admobId + '\'' +
                ", mState=" + state +
                ", mId=" + uniqueId +
                '}';
    }

    public boolean isExpired() {
        // A loaded ad expires after one hour (3,600,000 ms), and a load running over 60 seconds
        // counts as expired; any other state except IDLE also counts as expired.
        if (state == STATE_LOADED) {
            return SystemClock.elapsedRealtime() - lastLoadedTime > 60 * 60 * 1000;
        } else if (state == STATE_LOADING) {
            return SystemClock.elapsedRealtime() - lastLoadStartTime > 60 * 1000;
        } else return state != STATE_IDLE;
    }

    /**
     * 请求广告
     *
     * @param admobId 广告控件id
     */
    protected abstract void requestAd(String admobId);

    /**
     * 销毁广告
     */
    protected abstract void destroyAd();

    public abstract int getType();

    /**
     * 展示广告
     *
     * @param activity 传递activity给需要展示全屏广告的控件
     * @return 展示结果
     */
    protected abstract boolean doShow(Activity activity);

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setState(int state) {
        this.state = state;
    }
}
