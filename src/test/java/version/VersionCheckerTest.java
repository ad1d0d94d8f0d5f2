/*
 * Serves an update XML from a loopback HttpServer and calls VersionChecker.checkVersion twice with
 * installed version 215. The first call asks for a path the server has no context for; the second
 * asks for the real file. isChecked is read after each call, so the failed call must come before
 * the successful one.
 */
package version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The download gate: an installed version below the update XML's app_version is told to update,
 * and a failed request decides nothing, so the next download asks again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionCheckerTest {

    @Test
    public void olderVersionIsGatedAfterAFailedCheck() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app_update.xml", exchange -> {
            byte[] body = "<update><item app_version=\"216\"/></update>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // HttpServer answers 404 for the unregistered path. The result is 0 and isChecked
            // stays false, so the next check is still made.
            assertEquals(0, VersionChecker.checkVersion(215, base + "/missing.xml"));
            assertFalse(VersionChecker.isChecked());

            // 215 is below the served app_version of 216, which gives result 2 and marks the check
            // as done.
            assertEquals(2, VersionChecker.checkVersion(215, base + "/app_update.xml"));
            assertTrue(VersionChecker.isChecked());
        } finally {
            server.stop(0);
        }
    }
}
