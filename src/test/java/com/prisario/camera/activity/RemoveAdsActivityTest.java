package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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
    public void unpaidUserIsOfferedThePurchaseOptions() {
        SubscriptionManagerActivity manager = Robolectric.buildActivity(SubscriptionManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.subscribe).getVisibility());
        manager.findViewById(R.id.subscribe).performClick();
        Intent next = Shadows.shadowOf(manager).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), next.getComponent().getClassName());

        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchase_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vip_member_layout).getVisibility());
        screen.findViewById(R.id.subscribe_layout).performClick();
        assertTrue(screen.findViewById(R.id.subscribe_layout).isSelected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.monthly_purchase_tips).getVisibility());
    }
}
