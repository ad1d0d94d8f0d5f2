package ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.adv.AdStageFrequency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.ads.AdPrefs;
import gift.GiftVersion;

/**
 * The server's ad config turns a stage's ads to low frequency once the app was opened as often as
 * it says.
 */
@RunWith(RobolectricTestRunner.class)
public class StageFrequencyControllerTest {

    @Test
    public void enterStageTurnsLowAfterTheConfiguredOpens() {
        ClassifyInterval interval = new ClassifyInterval();
        interval.setClassify("none");
        interval.setMainCount(3);
        interval.setEnterStageCount(3);
        GiftVersion config = new GiftVersion();
        config.addClassifyInterval(interval);
        AdPrefs.saveAdConfig(config);
        int opens = AdPrefs.getAppOpenCount();
        try {
            StageFrequencyController stages = new StageFrequencyController();
            AdPrefs.setAppOpenCount(2);
            assertTrue(stages.updateFrequencies().isEmpty());
            AdPrefs.setAppOpenCount(3);
            assertEquals(Map.of("enter_stage", AdStageFrequency.STAGE_AD_FREQUENCY_LOW), stages.updateFrequencies());
        } finally {
            AdPrefs.setAppOpenCount(opens);
        }
    }
}
