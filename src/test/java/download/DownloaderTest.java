/*
 * Runs Downloader against an in-process com.sun HttpServer on a loopback port, then checks both
 * the files left on disk and the requests the server received. Each test sets the Robolectric
 * application in AppContextHolder before submitting anything. The download helper submits one
 * SingleDownloadTask and pumps the main looper until the listener reports an end code. The mirror
 * test sends every host through a default ProxySelector pointing at the same server. It nulls
 * OkHttpHelper's static instance field so the selector is seen when a client is next built, and
 * its finally block restores both.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.network.OkHttpHelper;

import com.mirezo.library.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A download that finds part of its file in the ".tmp" file asks only for the rest with a Range
 * header and moves the whole file into place, also when the rest comes without a length; an HTML
 * page answered for a file is refused; a mirror that fails hands the file over to the other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

    @Test
    public void partialTempFileIsResumedAndHtmlAnswerIsRefused() throws Exception {
        AppContextHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Since 31 is odd, (byte) (i * 31) repeats only every 256 bytes, so a resume that joined
        // the parts at a shifted offset (other than a multiple of 256) fails the byte-for-byte
        // comparison.
        final byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        // The handler runs on the server's threads while the test thread reads the list, hence the
        // synchronized wrapper. String.valueOf turns a request without Range into "null", so the
        // later equality also proves there was exactly one request and that it carried a Range.
        final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Only the open-ended form "bytes=N-" is parsed: six characters are cut from the front
            // and the '-' from the end, so "bytes=1000-" gives from = 1000.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            // For from = 1000 this answers 206 with a length of 5000 - 1000 = 4000, and sends
            // exactly those remaining bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data, from, data.length - from);
            }
        });
        // The same file sent in chunks, with no Content-Length.
        server.createContext("/stream.zip", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            // A length of 0 makes HttpServer send the body chunked, so the client sees the rest of
            // the file with no Content-Length.
            exchange.sendResponseHeaders(range == null ? 200 : 206, 0);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data, from, data.length - from);
            }
        });
        server.createContext("/page.zip", exchange -> {
            byte[] body = "<html><body>Sign in to the network</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            // The status is 200, so only the text/html type and the page body tell this answer
            // apart from a file.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File target = new File(dir, "pack.zip");
        File temp = new File(dir, "pack.zip.tmp");
        // The partial file is named after the target plus ".tmp" and holds the first 1000 bytes,
        // so the download has to begin at byte 1000.
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(data, 0, 1000);
        }
        File page = new File(dir, "page.zip");
        try {
            // End code 0 is success. The full-array comparison then proves the 1000 local bytes
            // and the 4000 served bytes were joined in order.
            assertEquals(0, download(base + "/pack.zip", target));
            assertEquals(Arrays.asList("bytes=1000-"), ranges);
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));
            assertFalse(temp.exists());

            File stream = new File(dir, "stream.zip");
            try (FileOutputStream out = new FileOutputStream(new File(dir, "stream.zip.tmp"))) {
                out.write(data, 0, 1000);
            }
            // The chunked answer still carries the 4000 remaining bytes, and the finished file
            // must again equal all 5000.
            assertEquals(0, download(base + "/stream.zip", stream));
            assertArrayEquals(data, Files.readAllBytes(stream.toPath()));

            // End code 1 marks the refused HTML answer, and no file is left under the target name.
            assertEquals(1, download(base + "/page.zip", page));
            assertFalse(page.exists());
        } finally {
            server.stop(0);
        }
    }

    private static int download(String url, final File file) throws InterruptedException {
        // -1 is the "not ended yet" sentinel, replaced by whatever code onDownloadEnd delivers.
        final AtomicInteger result = new AtomicInteger(-1);
        // The resolver ignores the URL it is given and always answers the test's file path, so the
        // result lands exactly where the assertions look.
        Downloader.submitTask(new SingleDownloadTask().setUrl(url)
                .setUrlResolver(u -> file.getAbsolutePath())
                .setListener(new DownloadListener() {
                    @Override
                    public void onDownloadEnd(String task, int code) {
                        result.set(code);
                    }

                    @Override
                    public void onDownloadProgress(String task, long len, long all) {
                    }

                    @Override
                    public void onDownloadStart(String task) {
                    }
                }));
        long deadline = System.currentTimeMillis() + 10000;
        // Waits at most 10 seconds of wall time, idling the main looper every 20 ms so callbacks
        // posted to the main thread run. If time runs out the helper returns -1, which fails the
        // caller's assertion.
        while (result.get() == -1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    /**
     * A file on one storage mirror that answers an error is fetched from the other mirror. The
     * mirrors' hosts reach this machine through a proxy, as OkHttp finds it when its client is built.
     */
    @Test
    public void failedMirrorFallsOverToTheOther() throws Exception {
        AppContextHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        final List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Through an HTTP proxy the Host header keeps the mirror's own name, which is how the
            // two mirrors are told apart on one server.
            hosts.add(exchange.getRequestHeaders().getFirst("Host"));
            byte[] body = "mirrored".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            // the first mirror asked is down
            exchange.sendResponseHeaders(hosts.size() == 1 ? 503 : 200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, whatever its host, goes to the local server as an HTTP proxy, so the
                // made-up mirror hosts never need to resolve.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        Field client = OkHttpHelper.class.getDeclaredField("instance");
        client.setAccessible(true);
        // Setting a static field through reflection takes null as the object; nulling the cached
        // client forces a new one that reads the replaced selector.
        client.set(null, null);
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mirrored.zip");
        try {
            assertEquals(0, download("http://alpha-cloud.example/res/mirrored.zip", target));
            assertEquals(2, hosts.size());
            // Compared as sets, so the assertion accepts either mirror being asked first; the size
            // check above ensures each was asked once.
            assertEquals(new HashSet<>(Arrays.asList("alpha-cloud.example", "beta-cloud.example")), new HashSet<>(hosts));
            assertEquals("mirrored", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        } finally {
            ProxySelector.setDefault(system);
            // Cleared again so later tests build a client with the restored selector instead of
            // this proxy.
            client.set(null, null);
            server.stop(0);
        }
    }
}
