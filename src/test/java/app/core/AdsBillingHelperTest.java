/*
 * Checks that AdsBillingHelper starts RemoveAdsActivity on a return from the settings screen only
 * when the stored open count is 3, and not at a later count. backFromSettings stores the count,
 * reports the component change, resumes the activity and returns the next started intent, or null
 * when none was started.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.prisario.camera.activity.RemoveAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.ads.AdPrefs;
import billing.BillingManager;

/**
 * An unpaid user coming back from a screen of the app is offered ad removal on the 3rd open, once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsBillingHelperTest {

    private static Intent backFromSettings(Activity activity, int openCount) {
        AdPrefs.setAppOpenCount(openCount);
        AdsBillingHelper.onComponentChanged(activity,
                new ComponentName(activity, "com.prisario.camerapro.activity.SettingActivity"));
        AdsBillingHelper.onResume(activity);
        // Runs whatever the resume posted to the main thread before the started activity is read,
        // so an offer started through the looper is not missed.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void removeAdsOfferOnThirdOpenOnlyOnce() throws Exception {
        // Each run is a new process: billing starts again from the stored (empty) state.
        Field config = BillingManager.class.getDeclaredField("config");
        config.setAccessible(true);
        // Sets the singleton's private config field to null by reflection, so init below starts
        // without a config left by an earlier test in this process.
        config.set(BillingManager.getInstance(), null);
        AdsBillingHelper.init();
        // Zeroes this stored counter so a value left by an earlier test does not shift which call
        // gets the offer.
        BillingPreference.getInstance().putInt("billing_open_count", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Counts 2, 3 and 6 in one activity: nothing, then the offer, then nothing, which shows
        // that the offer is made once.
        assertNull(backFromSettings(activity, 2));
        assertEquals(RemoveAdsActivity.class.getName(), backFromSettings(activity, 3).getComponent().getClassName());
        assertNull(backFromSettings(activity, 6));
    }
}
