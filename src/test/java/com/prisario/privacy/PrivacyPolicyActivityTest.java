package com.prisario.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lb.library.web.SimpleWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.AdsBillingHelper;
import photo.hd.video.beauty.camera.R;

/**
 * The purchase screen's policy link opens the policy page; without network the bundled page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void offlinePolicyShowsTheLocalPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AdsBillingHelper.openPrivacyPolicy(from, R.string.privacy_policy_title, "AppPrivacy.html", "AppPrivacy_cn.html",
                "https://policy.example/camera/AppPrivacy.html", "https://policy.example/camera/AppPrivacy_cn.html");
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();

        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        SimpleWebView web = page.findViewById(R.id.privacy_policy_web);
        assertEquals(PrivacyPolicyActivity.LOCAL_PAGE, Shadows.shadowOf(web.getWebView()).getLastLoadedUrl());
    }
}
