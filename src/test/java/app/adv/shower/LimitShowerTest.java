package app.adv.shower;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.camera.AdManager;
import com.prisario.adv.AdManagerHolder;

/**
 * The feature interstitial: shown on the first tap, then after three taps without one.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitShowerTest {

    @Test
    public void firstFeatureTapShowsTheAdThenEveryFourth() {
        AdManager.initAds(RuntimeEnvironment.getApplication());
        // Each run is a new process: loads queued on an earlier run's looper never finish.
        AdManagerHolder.getInstance().getAdLoader().preloadGroups(true);
        for (int i = 0; i < 60 && !AdManagerHolder.getInstance().isAdLoaded("ADMOB_INTERSTITIAL_FEATURES"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        LimitShower.resetCounts();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> shownOn = new ArrayList<>();
        for (int tap = 1; tap <= 6; tap++) {
            boolean[] closed = {false};
            AdManager.showFeaturesInterstitial(activity, 0, () -> closed[0] = true);
            // With no ad the flow ends at once; a shown ad ends when it is dismissed.
            if (!closed[0]) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                if (closed[0]) {
                    shownOn.add(tap);
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(List.of(1, 5), shownOn);
    }
}
