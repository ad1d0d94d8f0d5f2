/*
 * Clicks the policy text in RemoveAdsActivity, builds PrivacyPolicyActivity from the intent that
 * click started, and reads the last URL its web view loaded. Network state comes from
 * Robolectric's ConnectivityManager shadow. The device is first online with an internet-capable
 * active network, then offline once the active network info is cleared.
 */
package com.prisario.privacy;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.lb.library.web.SimpleWebView;
import com.prisario.camera.activity.RemoveAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import photo.hd.video.beauty.camera.R;

/**
 * The purchase screen's policy link opens the policy page; without network the bundled page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    /**
     * Each call clicks again and builds a new page activity, so one RemoveAdsActivity serves both
     * network states.
     */
    private static String openPolicy(RemoveAdsActivity from) {
        from.findViewById(R.id.privacy_policy_text).performClick();
        // getNextStartedActivity takes the intent the click started, and the page is built from
        // that intent rather than from a blank one.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        SimpleWebView web = page.findViewById(R.id.privacy_policy_web);
        return Shadows.shadowOf(web.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void policyShowsItsPageOnlineAndTheLocalPageOffline() {
        // The device is online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities with INTERNET are attached to the active network so the device reads as
        // online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        RemoveAdsActivity from = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        assertEquals("https://policy.example/camera/AppPrivacy.html", openPolicy(from));

        // With no active network info the device reads as offline, and the page loads LOCAL_PAGE
        // instead of the remote address.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(PrivacyPolicyActivity.LOCAL_PAGE, openPolicy(from));
    }
}
