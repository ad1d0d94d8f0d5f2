/*
 * Runs the exit path end to end: the device is made online, rate preferences are reset, ads are
 * initialised and the app wall loads a one-gift list from a local server. Each loop round builds
 * an activity and calls showExitInterstitial, recording the open count whenever a RateDialog
 * shows. The first five offers are dismissed; the sixth checks the gift title and the panel
 * layout, then taps the fifth star and expects rating to be switched off. The recorded counts must
 * be exactly 1, 3, 6, 9, 13 and 17.
 */
package app.adv.shower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.adv.dialog.RateDialog;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.util.PopConfigReader;
import com.prisario.camerapro.activity.CameraHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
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
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.AdPrefs;
import app.adconfig.AdFlags;
import app.camera.AdManager;
import ads.config.AdsManager;
import appwall.GiftDataSourceTest;
import photo.hd.video.beauty.camera.R;

/**
 * Leaving the app offers the rate dialog on the 1st, 3rd, 6th, 9th, 13th and 17th open only; five
 * stars there end the offers. The dialog shows the app wall's gift.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitShowerTest {

    private HttpServer server;

    @After
    public void stopServer() {
        System.clearProperty(PopConfigReader.SERVER_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void rateDialogOnTheCountedOpensOnly() throws Exception {
        // The device is online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A capability set with internet access is attached to the active network so the ad code
        // sees the device as online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // Open count 0, rate count -1 and rating enabled give a fresh start, so the first counted
        // open is 1.
        AdPrefs.setAppOpenCount(0);
        AdPrefs.setAppCountRate(-1);
        AdPrefs.setAdvRateEnabled(true);
        // Clearing the initializing state lets initAds run again here even if an earlier test
        // started it.
        AdsManager.clearInitializing();
        AdManager.initAds(RuntimeEnvironment.getApplication());
        // The app wall holds one gift.
        server = GiftDataSourceTest.serveList("<gifts><gift><title>Alpha</title><packageName>a.app</packageName></gift></gifts>", new AtomicInteger());
        AppWallManager.getInstance().getDataSource().setAppWallEnable(true);
        // The short pause gives the list fetch time to start before waitForLoad polls the data
        // source.
        Thread.sleep(300);
        GiftDataSourceTest.waitForLoad(AppWallManager.getInstance().getDataSource());
        List<Integer> ratedOn = new ArrayList<>();
        // Each round is one session: the screen opens (counted as an open) and the user leaves.
        for (int i = 0; i < 30 && AdPrefs.getAppOpenCount() < 18; i++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdManager.showExitInterstitial(activity, null);
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof RateDialog && dialog.isShowing()) {
                ratedOn.add(AdPrefs.getAppOpenCount());
                // Only the sixth offer, at open 17, goes on to the rating checks; earlier ones are
                // closed unrated.
                if (ratedOn.size() < 6) {
                    dialog.dismiss();
                } else {
                    assertEquals("Alpha", ((TextView) dialog.findViewById(R.id.gift_title)).getText().toString());
                    // Five stars end the offers and go to the store's review.
                    ViewGroup stars = dialog.findViewById(R.id.rate_star_group);
                    // The panel stands at the bottom of the screen with its message, Rate and Close.
                    View panel = dialog.findViewById(R.id.bottom_container);
                    // A panel whose bottom equals its parent's height sits flush with the bottom
                    // of the screen.
                    assertEquals(((View) panel.getParent()).getHeight(), panel.getBottom());
                    CameraHost.shows(dialog.findViewById(R.id.rate_message));
                    CameraHost.shows(dialog.findViewById(R.id.rate_button));
                    CameraHost.shows(dialog.findViewById(R.id.close_button));
                    // Child 4 of the star group is the fifth star, and its view tagged "rate"
                    // takes the tap.
                    CameraHost.tap(stars.getChildAt(4).findViewWithTag("rate"));
                    assertFalse(dialog.isShowing());
                    // Idling 5 s lets delayed work after the tap run before the preference is
                    // read.
                    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                    assertFalse(AdPrefs.isAdvRateEnabled());
                }
                // Called after each shown dialog so the next round starts as a new session.
                AdFlags.onAppExit();
            }
        }
        assertEquals(List.of(1, 3, 6, 9, 13, 17), ratedOn);
    }
}
