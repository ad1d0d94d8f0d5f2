/*
 * Checks that StageFrequencyController takes its thresholds from the ad config carried in the gift
 * list, which a local HTTP server serves. The list's classifyInterval asks for the enter stage to
 * turn low after 3 opens, so at open count 2 no stage changes and at 3 the enter stage alone goes
 * low.
 */
package ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisario.adv.AdStageFrequency;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.util.PopConfigReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.AdPrefs;
import appwall.GiftDataSource;
import appwall.GiftDataSourceTest;

/**
 * The ad config that comes with the server's gift list turns a stage's ads to low frequency once
 * the app was opened as often as it says.
 */
@RunWith(RobolectricTestRunner.class)
public class StageFrequencyControllerTest {

    private static final String LIST = "<gifts>"
            + "<giftVersion classifyCount=\"3\"/>"
            + "<classifyInterval classify=\"none\" mainCount=\"3\" enterStageCount=\"3\"/>"
            + "<gift><title>Alpha</title><packageName>a.app</packageName><icon_imagePath>a.png</icon_imagePath></gift>"
            + "</gifts>";

    @Test
    public void enterStageTurnsLowAfterTheConfiguredOpens() throws Exception {
        HttpServer server = GiftDataSourceTest.serveList(LIST, new AtomicInteger());
        // The open count is stored in preferences, so it is saved here and put back in finally for
        // later tests.
        int opens = AdPrefs.getAppOpenCount();
        try {
            GiftDataSource source = AppWallManager.getInstance().getDataSource();
            // The list must be fetched and loaded before the controller asks for frequencies, or
            // there would be no thresholds to compare against.
            source.setAppWallEnable(true);
            source.checkUpdateIfEnabled();
            GiftDataSourceTest.waitForLoad(source);
            StageFrequencyController stages = new StageFrequencyController();
            AdPrefs.setAppOpenCount(2);
            // 2 opens is below the threshold of 3, so the map of changed stages is empty.
            assertTrue(stages.updateFrequencies().isEmpty());
            AdPrefs.setAppOpenCount(3);
            // At 3 opens the threshold is reached, and only enter_stage appears, set to the low
            // frequency.
            assertEquals(Map.of("enter_stage", AdStageFrequency.STAGE_AD_FREQUENCY_LOW), stages.updateFrequencies());
        } finally {
            AdPrefs.setAppOpenCount(opens);
            // Clearing the server property keeps the config reader from pointing at this test's
            // server once it is stopped.
            System.clearProperty(PopConfigReader.SERVER_PROPERTY);
            server.stop(0);
        }
    }
}
