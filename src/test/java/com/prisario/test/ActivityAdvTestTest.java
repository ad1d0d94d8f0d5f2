/*
 * Asks AdManager for a feature interstitial from a throwaway activity with debug logging on, then
 * opens ActivityAdvTest. The info text must show that request's parameters. Clicking analysis and
 * then back switches the ViewFlipper between its result and info children. The @After hook turns
 * the static debug flag off again so it does not carry over into other tests.
 */
package com.prisario.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lb.library.LogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.camera.AdManager;
import app.resources.AdViewIds;

/**
 * The ad debug screen shows the run parameters of the last feature interstitial asked for, and its
 * analysis page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAdvTestTest {

    @After
    public void debugOff() {
        LogUtil.debugEnabled = false;
    }

    @Test
    public void showsTheLastFeatureAdParametersAndTheAnalysisPage() {
        LogUtil.debugEnabled = true;
        // Ads are initialised on the test application before any interstitial is requested.
        AdManager.initAds(RuntimeEnvironment.getApplication());
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        // Placement 0 with a null listener; the debug screen later reports this request.
        AdManager.showFeaturesInterstitial(feature, 0, null);
        // Runs the posted work so the request is recorded before the screen reads it.
        ShadowLooper.idleMainLooper();

        ActivityAdvTest screen = Robolectric.buildActivity(ActivityAdvTest.class).setup().get();
        String info = ((TextView) screen.findViewById(AdViewIds.adv_test_info)).getText().toString();
        // Passing info as the message prints the whole text when a parameter is missing.
        assertTrue(info, info.contains("placement:none") && info.contains("maxCount:3") && info.contains("firstLimit:0"));

        ViewFlipper flipper = screen.findViewById(AdViewIds.adv_test_flipper);
        screen.findViewById(AdViewIds.adv_test_analysis).performClick();
        assertEquals(ActivityAdvTest.FLIPPER_DISPLAY_RESULT, flipper.getDisplayedChild());
        screen.findViewById(AdViewIds.adv_test_back).performClick();
        assertEquals(ActivityAdvTest.FLIPPER_DISPLAY_INFO, flipper.getDisplayedChild());
    }
}
