package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.prisario.camerapro.activity.CameraHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.core.AdsBillingHelper;
import billing.BillingManager;
import photo.hd.video.beauty.camera.R;

/**
 * With no store the user owns nothing: the subscription screen offers the purchase and the
 * purchase screen shows its options, not the member page.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @Before
    public void billingFromStart() throws Exception {
        // Each run is a new process: billing is set up again from the stored (empty) state.
        Field config = BillingManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(BillingManager.getInstance(), null);
        AdsBillingHelper.init();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen, which holds every option of the page
    public void unpaidUserIsOfferedThePurchaseOptions() {
        SubscriptionManagerActivity manager = Robolectric.buildActivity(SubscriptionManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.subscribe).getVisibility());
        manager.findViewById(R.id.subscribe).performClick();
        Intent next = Shadows.shadowOf(manager).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), next.getComponent().getClassName());

        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchase_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vip_member_layout).getVisibility());
        CameraHost.tap(screen.findViewById(R.id.subscribe_layout));
        assertTrue(screen.findViewById(R.id.subscribe_layout).isSelected());
        CameraHost.shows(screen.findViewById(R.id.close_activity_button));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.monthly_purchase_tips).getVisibility());
    }
}
