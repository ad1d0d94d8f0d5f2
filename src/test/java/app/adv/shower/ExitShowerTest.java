package app.adv.shower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;

import com.prisario.adv.dialog.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdPrefs;
import app.adconfig.AdFlags;
import app.camera.AdManager;
import ads.config.AdsManager;
import photo.hd.video.beauty.camera.R;

/**
 * Leaving the app offers the rate dialog on the 1st, 3rd, 6th, 9th, 13th and 17th open only; five
 * stars there end the offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitShowerTest {

    @Test
    public void rateDialogOnTheCountedOpensOnly() {
        // The device is online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        AdPrefs.setAppOpenCount(0);
        AdPrefs.setAppCountRate(-1);
        AdPrefs.setAdvRateEnabled(true);
        AdsManager.clearInitializing();
        AdManager.initAds(RuntimeEnvironment.getApplication());
        List<Integer> ratedOn = new ArrayList<>();
        // Each round is one session: the screen opens (counted as an open) and the user leaves.
        for (int i = 0; i < 30 && AdPrefs.getAppOpenCount() < 18; i++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdManager.showExitInterstitial(activity, null);
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof RateDialog && dialog.isShowing()) {
                ratedOn.add(AdPrefs.getAppOpenCount());
                if (ratedOn.size() < 6) {
                    dialog.dismiss();
                } else {
                    // Five stars end the offers and go to the store's review.
                    ViewGroup stars = dialog.findViewById(R.id.rate_star_group);
                    stars.getChildAt(4).findViewWithTag("rate").performClick();
                    assertFalse(dialog.isShowing());
                    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                    assertFalse(AdPrefs.isAdvRateEnabled());
                }
                AdFlags.onAppExit();
            }
        }
        assertEquals(List.of(1, 3, 6, 9, 13, 17), ratedOn);
    }
}
