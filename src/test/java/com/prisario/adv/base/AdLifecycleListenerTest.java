package com.prisario.adv.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prisario.adv.AdManagerHolder;
import com.prisario.camera.activity.ActivityFeedback;
import com.prisario.camerapro.activity.EditModesActivity;
import com.mirezo.library.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ads.config.AdsManager;
import app.camera.AdManager;

/**
 * Coming back to the app after 5 s or more shows the app-open ad, over the app's own screens only.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLifecycleListenerTest {

    private static final String APP_OPEN = "ADMOB_APP_OPEN";

    @Before
    public void initAds() throws Exception {
        // Screens that earlier tests left started would keep the app in the foreground.
        Field started = AppContextHolder.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        ((AtomicInteger) started.get(AppContextHolder.getInstance())).set(0);
        AdManager.initAds(RuntimeEnvironment.getApplication());
        AdsManager.setFullScreenAdShowing(false);
    }

    /**
     * Leaves the screen for the given seconds and comes back, offline so that no new ad is loaded:
     * true when the return took the loaded app-open ad to show it.
     */
    private static boolean returnShowsTheAd(ActivityController<? extends Activity> screen, int seconds) {
        // The groups that init queued load half a second apart.
        AdManagerHolder.getInstance().getAdLoader().preload(APP_OPEN);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(AdManagerHolder.getInstance().isAdLoaded(APP_OPEN));
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        screen.pause().stop();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        screen.start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        screen.pause().stop().destroy();
        return !AdManagerHolder.getInstance().isAdLoaded(APP_OPEN);
    }

    @Test
    public void returnAfterTheIntervalShowsTheAppOpenAd() {
        assertTrue(returnShowsTheAd(Robolectric.buildActivity(EditModesActivity.class).setup(), 6));
    }

    @Test
    public void noAdOnAQuickReturnOrOverOtherScreens() {
        assertFalse(returnShowsTheAd(Robolectric.buildActivity(EditModesActivity.class).setup(), 3));
        assertFalse(returnShowsTheAd(Robolectric.buildActivity(ActivityFeedback.class).setup(), 6));
        assertFalse(returnShowsTheAd(Robolectric.buildActivity(Activity.class).setup(), 6));
    }
}
