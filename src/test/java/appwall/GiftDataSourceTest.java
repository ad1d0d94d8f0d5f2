/*
 * Serves a two-gift XML list and a PNG from a local HttpServer, counting list fetches, and
 * serveList points the app wall at that server through a system property and reflection. The test
 * drives GiftDataSource through checkUpdate and checkSubUpdate while fetchedAgo moves the stored
 * lastTime back, and compares the fetch count against a baseline after each step. It then opens
 * the wall from the gallery's settings screen and reads the grid adapter. Finally it opens the
 * photo preview and taps its carousel to find the gift dialog. waitForLoad is called after each
 * check, so a count is read only once a fetch has finished.
 */
package appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.prisario.appwall.image.GiftImageLoader;
import com.prisario.appwall.util.PopConfigReader;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import app.camera.AdManager;
import app.gallery.util.GalleryGroupUtils;
import loader.SettingsStore;
import photo.hd.video.beauty.camera.R;

/**
 * The app wall fetches its gift list from the server when it has none, again only after 10 hours
 * (the lighter check) or 6 days, and shows the gifts on the wall screen that the gallery's button
 * opens and in the preview's carousel, whose tap pops the gift up.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftDataSourceTest {

    /**
     * Only Alpha has a posterPath, so it is the first gift on both the wall and the carousel, and
     * it is the one whose popup should show a poster.
     */
    private static final String LIST = "<gifts>"
            + "<gift><title>Alpha</title><packageName>a.app</packageName><icon_imagePath>a.png</icon_imagePath>"
            + "<posterPath>p.png</posterPath></gift>"
            + "<gift><title>Beta</title><packageName>b.app</packageName><icon_imagePath>b.png</icon_imagePath></gift>"
            + "</gifts>";

    private static void setField(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * commit() writes synchronously, so the next check reads the moved time. Example: 9 hours
     * gives now minus 32,400,000 ms.
     */
    private static void fetchedAgo(long millis) {
        RuntimeEnvironment.getApplication().getSharedPreferences("appwall_settings", 0).edit()
                .putLong("lastTime", System.currentTimeMillis() - millis).commit();
    }

    /**
     * Polls at most 100 times, 50 ms apart, for about 5 s, then returns even if the task still
     * runs. The looper idle delivers results that the task posted to the main thread.
     */
    public static void waitForLoad(GiftDataSource source) throws InterruptedException {
        for (int i = 0; i < 100 && source.isNetTaskRunning(); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Serves the list on 127.0.0.1, counting its fetches, and points the wall that the app's ad
     * set-up makes at it; the caller stops the server and clears the setting.
     */
    public static HttpServer serveList(String list, AtomicInteger fetches) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/giftList.xml", exchange -> {
            // The counter rises on each list request before the answer is written, so the test
            // counts requests that reached the server.
            fetches.incrementAndGet();
            byte[] body = list.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        // The images: one poster-sized PNG for every path.
        BufferedImage image = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // HttpServer matches the longest context prefix, so every path except the list falls
        // through to "/". This includes icons and posters, which all get the same 60x30 PNG.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream os = exchange.getResponseBody()) {
                png.writeTo(os);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The property is set before the ad set-up and the config read below. The finally block
        // clears it again.
        System.setProperty(PopConfigReader.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        AdManager.initAds(app);
        AppWallManager wall = AppWallManager.getInstance();
        // The wall was set up once for the process: it reads this run's server and settings.
        setField(wall, AppWallManager.class, "popConfig", PopConfigReader.read(app, wall.getConfig().getPropertiesName()));
        // The static sInstance is nulled so that a store built by an earlier test in this process
        // is not the one this run sees.
        setField(null, SettingsStore.class, "sInstance", null);
        wall.getConfig().setEnabled(true);
        return server;
    }

    @Test
    public void wallShowsTheServersGiftsAndFetchesAgainAfterItsIntervals() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        HttpServer server = serveList(LIST, fetches);
        try {
            AppWallManager wall = AppWallManager.getInstance();
            GiftDataSource source = wall.getDataSource();
            source.setAppWallEnable(true);
            // Turning the wall on reads the stored list, and fetches when that is empty.
            Thread.sleep(300);
            // The 300 ms sleep before this gives the fetch started by enabling time to mark itself
            // running. Without it the poll could find nothing running and return before that fetch
            // ends.
            waitForLoad(source);
            // The list is emptied and the baseline taken after the start-up fetch, so each later
            // assertion counts only the fetches triggered here.
            source.clear();
            int before = fetches.get();

            source.checkUpdate();
            waitForLoad(source);
            // With an empty list, checkUpdate fetches at once regardless of lastTime: one more
            // request.
            assertEquals(before + 1, fetches.get());
            // The gallery's app-wall button opens the wall.
            ShadowEnvironment.addExternalDir("storage/emulated/0");
            Activity gallery = Robolectric.buildActivity(SettingActivity.class).setup().get();
            gallery.findViewById(R.id.appwall).performClick();
            Intent wallIntent = Shadows.shadowOf(gallery).getNextStartedActivity();
            assertEquals(GiftActivity.class.getName(), wallIntent.getComponent().getClassName());
            // The wall is built from the intent the button started, so it receives whatever that
            // intent carries.
            GridView grid = Robolectric.buildActivity(GiftActivity.class, wallIntent).setup().get().findViewById(R.id.gift_grid_first);
            assertEquals(2, grid.getAdapter().getCount());
            GiftEntity first = (GiftEntity) grid.getAdapter().getItem(0);
            assertEquals("Alpha", first.getTitle());
            // Waits up to about 5 s for Alpha's poster to be cached, so the popup at the end can
            // find it. It does not fail on timeout.
            for (int i = 0; i < 100 && !GiftImageLoader.isCached(first.getPoster()); i++) {
                Thread.sleep(50);
            }

            // Right after a fetch and with a list held, neither check fetches. At 9 hours the
            // lighter check still waits, since 9 is under its 10 hours.
            source.checkUpdate();
            source.checkSubUpdate();
            fetchedAgo(9 * 60 * 60 * 1000L);
            source.checkSubUpdate();
            waitForLoad(source);
            assertEquals(before + 1, fetches.get());
            // At 11 hours the full check, which waits 6 days, stays quiet, while checkSubUpdate
            // passes its 10 hours and fetches: baseline plus 2.
            fetchedAgo(11 * 60 * 60 * 1000L);
            source.checkUpdate();
            waitForLoad(source);
            assertEquals(before + 1, fetches.get());
            source.checkSubUpdate();
            waitForLoad(source);
            assertEquals(before + 2, fetches.get());
            // Seven days exceeds the 6-day interval, so checkUpdate alone fetches: baseline plus
            // 3.
            fetchedAgo(7 * 24 * 60 * 60 * 1000L);
            source.checkUpdate();
            waitForLoad(source);
            assertEquals(before + 3, fetches.get());

            // The preview opened from the camera shows the gifts in its wall; a tap pops the gift up
            // with its poster.
            Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
            PhotoPreviewActivity.openPreviewActivity(camera, new ArrayList<>(), 0, new GroupEntity(1, "Camera", GalleryGroupUtils.cameraPath), true);
            // The preview is built from the intent that openPreviewActivity started on the plain
            // camera activity.
            AppWallAnimLayout carousel = Robolectric.buildActivity(PhotoPreviewActivity.class, Shadows.shadowOf(camera).getNextStartedActivity())
                    .setup().get().findViewById(R.id.app_wall_layout);
            assertEquals("Alpha", ((TextView) carousel.getCurrentView().findViewById(R.id.gift_title)).getText().toString());
            // A DOWN and an UP at the same point and time form a tap with no movement.
            carousel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            carousel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            Dialog pop = ShadowDialog.getLatestDialog();
            assertTrue(pop instanceof GiftDisplayDialog && pop.isShowing());
            assertNotNull(pop.findViewById(R.id.gift_dialog_poster));
        } finally {
            // Runs even when an assertion fails, so later tests in the process neither read the
            // property nor reach a stopped server's URL.
            System.clearProperty(PopConfigReader.SERVER_PROPERTY);
            server.stop(0);
        }
    }
}
