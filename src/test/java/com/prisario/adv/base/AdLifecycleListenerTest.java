package com.prisario.adv.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.appopen.AppOpenAdPreloader;
import com.prisario.adv.AdManagerHolder;
import com.prisario.adv.request.RequestBuilder;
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
import photo.hd.video.beauty.camera.R;

/**
 * Coming back to the app after 5 s or more shows the app-open ad, over the app's own screens only.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLifecycleListenerTest {

    private static final String APP_OPEN = "ADMOB_APP_OPEN";

    @Before
    public void initAds() {
        AdManager.initAds(RuntimeEnvironment.getApplication());
        AdsManager.setFullScreenAdShowing(false);
    }

    /**
     * Opens the screen, leaves it for the given seconds and comes back, offline so that no new ad
     * is loaded: true when the return put the loaded app-open ad up to show over the screen (its
     * window is hidden on this host, so the show waits).
     */
    private static boolean returnShowsTheAd(Class<? extends Activity> screenClass, int seconds) throws Exception {
        // Screens that earlier tests or returns left started would keep the app in the foreground.
        Field started = AppContextHolder.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        ((AtomicInteger) started.get(AppContextHolder.getInstance())).set(0);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass).setup();
        // The preloader reports its ads on the main thread.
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
        boolean shows = screen.get().getWindow().getDecorView().getTag(R.id.pending_show_task) != null;
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        screen.pause().stop().destroy();
        return shows;
    }

    @Test
    public void returnAfterTheIntervalShowsTheAppOpenAd() throws Exception {
        // The app's ad set-up keeps its app-open ads in the preloader.
        ShadowLooper.idleMainLooper();
        assertTrue(AppOpenAdPreloader.getNumAdsAvailable(RequestBuilder.getGroup(APP_OPEN).getId()) > 0);
        assertTrue(returnShowsTheAd(EditModesActivity.class, 6));
    }

    @Test
    public void noAdOnAQuickReturnOrOverOtherScreens() throws Exception {
        assertFalse(returnShowsTheAd(EditModesActivity.class, 3));
        assertFalse(returnShowsTheAd(ActivityFeedback.class, 6));
        assertFalse(returnShowsTheAd(Activity.class, 6));
    }
}
