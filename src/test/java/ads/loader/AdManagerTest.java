/*
 * Drives QueuedAdPool and AdManager on Robolectric's main looper, where loads run only while the
 * looper is idled, and connectivity is switched by replacing the active network info. Time-based
 * rules are checked by advancing the looper: a 1 second spacing between queued loads, retries 10 s
 * apart, and expiry after an hour. The VIP flag and the group switches are static and shared by
 * all tests, so restore puts them back after each one.
 */
package ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ads.config.AdsManager;
import app.core.AdsBillingHelper;

/**
 * Ads load one at a time; a waiting request gets the next loaded ad; a failed load is tried again
 * 10 s later, three times; a loaded ad is replaced after an hour. Paid users and switched-off
 * groups get none.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static final String MAIN = AdmobIdGroup.NAME_ADMOB_INTERSTITIAL_MAIN;
    private static final String FEATURES = AdmobIdGroup.NAME_ADMOB_INTERSTITIAL_FEATURES;
    private static final String EXIT = AdmobIdGroup.NAME_ADMOB_INTERSTITIAL_EXIT;

    private NetworkInfo network;

    /**
     * The real network info is kept from the first call, so going back online restores it instead
     * of leaving the manager with none.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        Shadows.shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    @After
    public void restore() {
        AdsBillingHelper.isVip = false;
        AdsManager.getSwitchConfig().setNameSwitch(MAIN, true);
    }

    @Test
    public void waitingRequestGetsTheLoadedAdAndLoadsGoOneAtATime() {
        QueuedAdPool pool = new QueuedAdPool();
        List<BaseAd> got = new ArrayList<>();
        // With false the callback does not fire at once; it fires only after the looper runs the
        // load.
        pool.request(MAIN, false, got::add);
        assertTrue(got.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals(BaseAd.STATE_LOADED, got.get(0).getState());

        // Two groups are queued; FEATURES loads on the first idle while EXIT waits for the spacing
        // between loads, which the 1 second idle below covers.
        pool.preloadGroups(List.of(RequestBuilder.getGroup(FEATURES), RequestBuilder.getGroup(EXIT)), false);
        ShadowLooper.idleMainLooper();
        // The second of two queued loads waits for the queue's spacing.
        assertTrue(pool.isReady(RequestBuilder.getGroup(FEATURES)));
        assertFalse(pool.isReady(RequestBuilder.getGroup(EXIT)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(pool.isReady(RequestBuilder.getGroup(EXIT)));
        // With true and an ad already loaded, the callback fires before any idle, so got holds a
        // second entry right away.
        pool.request(MAIN, true, got::add);
        assertNotNull(got.get(1));
    }

    @Test
    public void failedLoadIsRetriedEveryTenSecondsThreeTimes() {
        setOnline(false);
        QueuedAdPool pool = new QueuedAdPool();
        List<BaseAd> got = new ArrayList<>();
        pool.request(MAIN, false, got::add);
        // Offline for 25 s: the first load and the retries at 10 s and 20 s fail, so nothing
        // arrives.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertTrue(got.isEmpty());
        setOnline(true);
        // Back online, the retry at 30 s lies within these 5 s and succeeds.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, got.size());

        setOnline(false);
        QueuedAdPool failing = new QueuedAdPool();
        List<BaseAd> none = new ArrayList<>();
        failing.request(FEATURES, false, none::add);
        // 35 s offline covers the first load and all three retries at 10, 20 and 30 s, so retries
        // are used up.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        setOnline(true);
        // A full minute online brings nothing, since no further retry is scheduled.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(none.isEmpty());
    }

    @Test
    public void loadedAdIsReplacedAfterAnHour() {
        QueuedAdPool pool = new QueuedAdPool();
        pool.preload(MAIN);
        ShadowLooper.idleMainLooper();
        // Offline, a replacement load fails, so the pool only stays ready while its ad is kept.
        setOnline(false);
        // At 59 minutes the ad is younger than an hour, so preload keeps it and the pool stays
        // ready.
        ShadowLooper.idleMainLooper(59, TimeUnit.MINUTES);
        pool.preload(MAIN);
        ShadowLooper.idleMainLooper();
        assertTrue(pool.isReady(RequestBuilder.getGroup(MAIN)));
        // At 61 minutes the ad is past its hour, preload discards it, and the offline replacement
        // fails, so the pool is not ready.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        pool.preload(MAIN);
        ShadowLooper.idleMainLooper();
        assertFalse(pool.isReady(RequestBuilder.getGroup(MAIN)));
    }

    @Test
    public void paidUserAndSwitchedOffGroupGetNoAd() {
        AdManager loader = new AdManager();
        List<BaseAd> got = new ArrayList<>();
        loader.load(MAIN, null, false, got::add);
        ShadowLooper.idleMainLooper();
        assertNotNull(got.get(0));

        AdsBillingHelper.isVip = true;
        // For a VIP the callback gets null at once, with no idle needed.
        loader.load(MAIN, null, false, got::add);
        assertNull(got.get(1));
        AdsBillingHelper.isVip = false;

        AdsManager.getSwitchConfig().setNameSwitch(MAIN, false);
        // A group switched off also gets null at once.
        loader.load(MAIN, null, false, got::add);
        assertNull(got.get(2));
    }
}
