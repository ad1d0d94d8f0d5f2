/*
 * Runs ConfigManager against a local HttpServer from the JDK on a free port. The main path answers
 * 500, and the backup path serves a one-element JSON list. The first load has a backup URL and
 * must give one server result with the backup body. The second load runs after the server stops
 * and has no backup; it must give the saved copy and then a failure. request builds a
 * ConfigRequest named frame whose loader returns the given URLs and trims the body, and whose
 * listener adds every result to the shared list.
 */
package config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.IOUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A resource list comes from the backup server when the first one fails, is saved, and is handed
 * on from the device when no server answers later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    @Test
    public void backupServerListIsSavedAndServedWhenServersFail() throws Exception {
        AppContextHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; the chosen port is read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/main/", exchange -> {
            // Length -1 sends no body, so a request to the main URL fails with status 500.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.createContext("/backup/list.json", exchange -> {
            byte[] body = "[\"frame1\"]".getBytes(StandardCharsets.UTF_8);
            // The body length is sent up front, so the response has a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        final List<ConfigResult> results = new ArrayList<>();
        try {
            // Clearing saved frame data first means the later local result can only come from this
            // test's first load.
            ConfigManager.getInstance().clear("frame");
            ConfigManager.getInstance().loadNow(request(base + "/main/list.json", base + "/backup/list.json", results));
            // Results are checked right after loadNow returns, so the listener has already run by
            // then.
            assertEquals(1, results.size());
            assertEquals(ConfigResult.FROM_SERVER, results.get(0).getFrom());
            assertEquals("[\"frame1\"]", results.get(0).getData());
        } finally {
            // Stopping in finally frees the port even when an assertion fails; the second load
            // then finds no server.
            server.stop(0);
        }

        results.clear();
        ConfigManager.getInstance().loadNow(request(base + "/main/list.json", null, results));
        assertEquals(2, results.size());
        assertEquals(ConfigResult.FROM_LOCAL, results.get(0).getFrom());
        assertEquals("[\"frame1\"]", results.get(0).getData());
        // The saved list comes first, then the failed network attempt as a second result.
        assertEquals(ConfigResult.RESULT_FAILED, results.get(1).getResult());
    }

    private static ConfigRequest request(final String url, final String backupUrl, final List<ConfigResult> results) {
        return new ConfigRequest.Builder()
                .setName("frame")
                .setLoader(new ConfigLoader() {
                    @Override
                    protected String getName() {
                        return "list.json";
                    }

                    @Override
                    protected String getUrl(boolean isBigData) {
                        return url;
                    }

                    @Override
                    protected String getBackupUrl(boolean isBigData) {
                        return backupUrl;
                    }

                    @Override
                    protected Object parse(InputStream fileStream) {
                        // Trimming drops surrounding whitespace so the data can equal the exact
                        // body text.
                        return IOUtil.readStream(fileStream).trim();
                    }
                })
                .setListener(results::add)
                .build();
    }
}
