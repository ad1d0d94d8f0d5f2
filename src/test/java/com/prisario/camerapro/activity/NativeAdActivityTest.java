/*
 * Tests the ad screens with Robolectric. NativeAdActivity shows the ad loaded for the
 * ADMOB_NATIVE_ENTER unit, and its close button starts CameraActivity with ENTER_FROM_GUIDE set.
 * With that unit switched off the screen stays empty until a later retry. The full-screen native
 * ad and the gift page must each report onAdOpened once and onAdClosed across a recreate. Every
 * test starts with fresh CameraPrefs, initialised ads and a forced preload, and the unit's switch
 * is turned back on afterwards.
 */
package com.prisario.camerapro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.AdManagerHolder;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.base.SimpleAdStateListener;
import com.prisario.adv.shower.ui.SimpleNativeAdActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import ads.config.AdsManager;
import app.camera.AdManager;
import photo.hd.video.beauty.camera.R;

/**
 * The full-screen native ad before the camera: it shows the enter native ad, asks again every 15 s
 * while it has none, and its close button goes on to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdActivityTest {

    /**
     * Switch name in AdsManager's switch config, turned off to keep the enter native ad away from
     * the screen and on again to let it through.
     */
    private static final String ENTER = "ADMOB_NATIVE_ENTER";

    /**
     * A first run: the guide has not been shown, so the enter native unit is registered. The host
     * drops the main looper's messages between tests, so the ad queue starts anew (a forced preload).
     */
    @Before
    public void firstRun() throws Exception {
        SplashActivityTest.freshCameraPrefs();
        AdManager.initAds(RuntimeEnvironment.getApplication());
        AdManagerHolder.getInstance().getAdLoader().preloadGroups(true);
    }

    @After
    public void switchBackOn() {
        // Runs even after a failed assertion, so a test that turned the unit off cannot leave it
        // off for the next test.
        AdsManager.getSwitchConfig().setNameSwitch(ENTER, true);
    }

    @Test
    public void showsTheNativeAdAndClosesToTheCamera() {
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        // Five seconds of main looper time let the preloaded ad be put into the container.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        NativeAdsContainer container = activity.findViewById(R.id.native_ads_container);
        assertTrue(container.getChildAt(0) instanceof NativeAdView);

        activity.findViewById(R.id.close_button).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ENTER_FROM_GUIDE", false));
    }

    @Test
    public void withoutAnAdItAsksAgainEveryFifteenSeconds() {
        // Switched off before the screen opens, so its first request finds no ad.
        AdsManager.getSwitchConfig().setNameSwitch(ENTER, false);
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        // The window manager tells a shown window that it is visible; the host's does not.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        NativeAdsContainer container = activity.findViewById(R.id.native_ads_container);
        assertEquals(0, container.getChildCount());
        AdsManager.getSwitchConfig().setNameSwitch(ENTER, true);
        // Nine more seconds make about 14 since the screen opened. The container is still empty
        // although the unit is on again, because the next request is not due until 15 s.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        // Two more seconds pass the 15 s mark (16 s in all); the retry finds the ad and the
        // container shows it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void theFullNativeAdStillReportsItsCloseAfterTheScreenTurns() {
        // Arrays let the anonymous listener change values the test reads afterwards. A count
        // rather than a flag for opened catches a second report after the recreate.
        int[] opened = {0};
        boolean[] closed = {false};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleNativeAdActivity.open(host, "ADMOB_NATIVE", null, new SimpleAdStateListener() {
            @Override public void onAdOpened() { opened[0]++; }
            @Override public void onAdClosed() { closed[0] = true; }
        });
        // Robolectric only records the started intent, so the intent that open sent from the host
        // is built into a real controller here.
        ActivityController<SimpleNativeAdActivity> controller = Robolectric.buildActivity(
                SimpleNativeAdActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup();
        // Destroys and rebuilds the activity as a configuration change would; the listener given
        // to open must still be reached afterwards.
        controller.recreate();
        controller.get().findViewById(R.id.close_button).performClick();
        assertTrue(closed[0]);
        // Exactly one open: the rebuilt instance must not report opening a second time.
        assertEquals(1, opened[0]);
    }

    @Test
    public void theGiftShownInPlaceOfAnAdReportsItsCloseOnlyWhenItIsClosed() {
        int[] opened = {0};
        boolean[] closed = {false};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GiftEntity gift = new GiftEntity();
        gift.setPackageName("a.app");
        gift.setTitle("Alpha");
        GiftDisplayActivity.openGiftDisplay(host, gift, new SimpleAdStateListener() {
            @Override public void onAdOpened() { opened[0]++; }
            @Override public void onAdClosed() { closed[0] = true; }
        });
        ActivityController<GiftDisplayActivity> controller = Robolectric.buildActivity(
                GiftDisplayActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup();
        controller.recreate();
        // The teardown inside recreate must not count as the gift being closed.
        assertFalse(closed[0]);
        controller.get().findViewById(R.id.gift_activity_close).performClick();
        // The whole lifecycle is run down before the close is checked, so the report is not missed
        // if it comes late in teardown.
        controller.pause().stop().destroy();
        assertTrue(closed[0]);
        assertEquals(1, opened[0]);
    }
}
