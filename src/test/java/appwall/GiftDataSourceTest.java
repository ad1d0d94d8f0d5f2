package appwall;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.GridView;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.util.PopConfigReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import app.camera.AdManager;
import loader.SettingsStore;
import photo.hd.video.beauty.camera.R;

/**
 * The app wall fetches its gift list from the server when it has none, again only after 10 hours
 * (the lighter check) or 6 days, and shows the gifts on the wall screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftDataSourceTest {

    private static final String LIST = "<gifts>"
            + "<gift><title>Alpha</title><packageName>a.app</packageName><icon_imagePath>a.png</icon_imagePath></gift>"
            + "<gift><title>Beta</title><packageName>b.app</packageName><icon_imagePath>b.png</icon_imagePath></gift>"
            + "</gifts>";

    private static void setField(Object target, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void fetchedAgo(long millis) {
        RuntimeEnvironment.getApplication().getSharedPreferences("appwall_settings", 0).edit()
                .putLong("lastTime", System.currentTimeMillis() - millis).commit();
    }

    private static void waitForLoad(GiftDataSource source) throws InterruptedException {
        for (int i = 0; i < 100 && source.isNetTaskRunning(); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void wallShowsTheServersGiftsAndFetchesAgainAfterItsIntervals() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/giftList.xml", exchange -> {
            fetches.incrementAndGet();
            byte[] body = LIST.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty(PopConfigReader.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            AdManager.initAds(app);
            AppWallManager wall = AppWallManager.getInstance();
            // The wall was set up once for the process: it reads this run's server and settings.
            setField(wall, AppWallManager.class, "popConfig", PopConfigReader.read(app, wall.getConfig().getPropertiesName()));
            setField(null, SettingsStore.class, "sInstance", null);
            wall.getConfig().setEnabled(true);
            GiftDataSource source = wall.getDataSource();
            source.setAppWallEnable(true);
            // Turning the wall on reads the stored list, and fetches when that is empty.
            Thread.sleep(300);
            waitForLoad(source);
            source.clear();
            int before = fetches.get();

            source.checkUpdate();
            waitForLoad(source);
            assertEquals(before + 1, fetches.get());
            GridView grid = Robolectric.buildActivity(GiftActivity.class).setup().get().findViewById(R.id.gift_grid_first);
            assertEquals(2, grid.getAdapter().getCount());
            assertEquals("Alpha", ((GiftEntity) grid.getAdapter().getItem(0)).getTitle());

            source.checkUpdate();
            source.checkSubUpdate();
            fetchedAgo(9 * 60 * 60 * 1000L);
            source.checkSubUpdate();
            waitForLoad(source);
            assertEquals(before + 1, fetches.get());
            fetchedAgo(11 * 60 * 60 * 1000L);
            source.checkUpdate();
            waitForLoad(source);
            assertEquals(before + 1, fetches.get());
            source.checkSubUpdate();
            waitForLoad(source);
            assertEquals(before + 2, fetches.get());
            fetchedAgo(7 * 24 * 60 * 60 * 1000L);
            source.checkUpdate();
            waitForLoad(source);
            assertEquals(before + 3, fetches.get());
        } finally {
            System.clearProperty(PopConfigReader.SERVER_PROPERTY);
            server.stop(0);
        }
    }
}
