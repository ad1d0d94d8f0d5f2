/*
 * Adds frequency limits on top of DefaultShower: an ad is requested only after enough attempts
 * since the last shown ad. The counter and the firstTime and hasShown flags are static, so all
 * LimitShower instances share them. Each onAdReady adds stepCount to the counter; onAdOpened or
 * onAdUsed resets it to stepCount - 1 and marks the first show as done. The threshold is
 * firstLimit before the first show, or cachedLimit when the manager uses cached limits. Otherwise
 * it is the AdPrefs interval count for placement and group.
 */
package app.adv.shower;

import android.app.Activity;
import android.util.Log;

import app.ads.AdPrefs;
import com.prisario.adv.AdManagerHolder;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.RequestBuilder;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtils;

/**
 * 需要判断次数和时间间隔的广告展示类
 */
public class LimitShower extends DefaultShower {

    /**
     * Shared by all instances: attempts counted since the last opened or used ad.
     */
    protected static int showCount;
    protected static boolean hasShown;
    protected static boolean firstTime = true;
    public static boolean debugLog;
    protected final String placement;
    /**
     * 广告数据组
     */
    protected final String group;
    protected int maxCount;
    protected boolean limitEnabled = true;
    /**
     * 首次展示限制
     */
    protected int firstLimit = 1;
    /**
     * 缓存的广告第一次展示限制
     */
    protected int cachedLimit = -1;
     /**
     * 每次请求后增加的次数
     */
    protected int stepCount = 1;

    public LimitShower(Activity activity, String placement) {
        super(activity);
        this.placement = placement;
        this.group = "main";
        maxCount = 20;
    }

    /**
     * 获取无广告展示次数
     */
    public static int getShowCount() {
        return showCount;
    }


    /**
     * 设置广告展示次数
     */
    public static void setShowCount(int count) {
        showCount = count;
    }

    /**
     * 重置展示次数
     */
    public static void resetCounts() {
        // Also clears the session counter in ShowCountBase.
        showCount = 0;
        firstTime = true;
        hasShown = false;
        ShowCountBase.resetSessionCount();
    }

    @Override
    public void onAdUsed() {
        super.onAdUsed();
        // With the default stepCount of 1 the counter restarts at 0.
        setShowCount(stepCount - 1);
        if (firstTime) firstTime = false;
        if (!hasShown) hasShown = true;
    }
    @Override
    public boolean isRequestAllowed(String adId) {
        boolean allowAdvTime;
        boolean allowAdvCount;
        // 判断是否满足时间间隔
        if (Logger.debug) Log.v("LimitShower", "sIntervalCount:" + showCount + " max:" + computeMaxCount());
        int advFlag = AdPrefs.getInterstitialFlag(placement);
        // The strategy check comes first; with limitEnabled false the request is always refused
        // here, and onAdReady evaluates the count itself.
        allowAdvTime = limitEnabled && RequestBuilder.isGroupNameEnabledWithStrategy(adId, adPlacement, advFlag);
        if (allowAdvTime) {
            int max;
            // With cached limits, a non-negative cachedLimit applies until any ad has shown.
            // Without them, firstLimit applies until the first show. For example, with firstLimit
            // 1 the first call (count 0) is refused, onAdReady raises the count to 1, and the
            // second call is allowed.
            if (AdManagerHolder.getInstance().useCachedLimit()) {
                if (hasShown) {
                    max = computeMaxCount();
                } else max = cachedLimit < 0 ? computeMaxCount() : cachedLimit;
            } else {
                if (firstTime) {
                    max = firstLimit;
                } else max = computeMaxCount();
            }
            allowAdvCount = showCount >= max;
        } else {
            allowAdvCount = false;
        }
        return allowAdvTime && allowAdvCount;
    }

    @Override
    public void onAdReady(BaseAd ad, boolean allowed) {
        // When limits are disabled, the request was refused, so ad is null; here only the count
        // threshold sets allowed, which then only governs the gift fallback in DefaultShower.
        if (!allowed && !limitEnabled) {
            if (firstTime && !AdManagerHolder.getInstance().useCachedLimit()) {
                allowed = showCount >= firstLimit;
            } else allowed = showCount >= computeMaxCount();
        }
        if (debugLog) ToastUtils.showShortToast(activity, "间隔次数:" + showCount + (allowed ? " 应该展示广告" : " 不展示广告"));
        // The counter advances on every attempt before the ad is shown, and a successful open then
        // resets it.
        LimitShower.setShowCount(showCount + stepCount);
        super.onAdReady(ad, allowed);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getFirstLimit() {
        return firstLimit;
    }

    public int getCachedLimit() {
        return cachedLimit;
    }

    public int getStep() {
        return stepCount;
    }

    public String getPlacement() {
        return placement;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        setShowCount(stepCount - 1);
        if (firstTime) firstTime = false;
        if (!hasShown) hasShown = true;
    }

    protected int computeMaxCount() {
        int count;
        // The interval is read from AdPrefs for placement and group, with maxCount passed as the
        // third argument.
        if ("main".equals(group))
            count = AdPrefs.getIntervalCount(placement, group, maxCount);
        else count = AdPrefs.getIntervalCount(placement, group, maxCount);
        return count;
    }

    public boolean isLimitEnabled() {
        return limitEnabled;
    }

    public LimitShower setMaxCount(int count) {
        this.maxCount = count;
        return this;
    }

    public LimitShower setFirstLimit(int firstLimit) {
        this.firstLimit = firstLimit;
        return this;
    }

    public LimitShower withCloseCallback(Runnable listener) {
        // The cast holds because setCloseCallback returns this.
        return (LimitShower) super.setCloseCallback(listener);
    }
}
