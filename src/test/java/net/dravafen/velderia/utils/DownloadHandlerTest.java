package net.dravafen.velderia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> ranges = new ArrayList<>();
    private final List<String> completed = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private boolean done;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        byte[] big = new byte[120 * 1024];
        for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 31);
        files.put("/a.txt", "the first file".getBytes());
        files.put("/b.bin", big);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                ranges.add(range);
                from = Integer.parseInt(range.replaceAll("\\D", ""));
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(range != null ? 206 : 200, body.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body, from, body.length - from);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsEachUrlToItsPathAndReportsTheMissingOne() throws Exception {
        String[] urls = {base + "/a.txt", base + "/b.bin", base + "/missing.txt"};
        File[] dest = {new File(tmp.getRoot(), "one/a.txt"), new File(tmp.getRoot(), "two/b.bin"), new File(tmp.getRoot(), "three/m.txt")};
        download(urls, dest);
        assertArrayEquals(files.get("/a.txt"), Files.readAllBytes(dest[0].toPath()));
        assertArrayEquals(files.get("/b.bin"), Files.readAllBytes(dest[1].toPath()));
        assertEquals(Arrays.asList(urls[0], urls[1]), completed);
        assertEquals(Arrays.asList(urls[2]), failed);
        assertFalse(progress.isEmpty());
        assertEquals(Arrays.asList(), ranges);
    }

    @Test
    public void resumesAPartlyDownloadedFileWithARangeRequest() throws Exception {
        File dest = new File(tmp.getRoot(), "b.bin");
        Files.write(dest.toPath(), Arrays.copyOf(files.get("/b.bin"), 1000));
        download(new String[] {base + "/b.bin"}, new File[] {dest});
        assertEquals(Arrays.asList("bytes=1000-"), ranges);
        assertArrayEquals(files.get("/b.bin"), Files.readAllBytes(dest.toPath()));
        assertEquals(1, completed.size());
    }

    private void download(String[] urls, File[] dest) throws InterruptedException {
        String[] paths = new String[dest.length];
        for (int i = 0; i < dest.length; i++) paths[i] = dest[i].getAbsolutePath();
        new DownloadHandler(RuntimeEnvironment.getApplication(), urls, paths, new DownloadFileListener() {
            public void onProgressDownloading(int value) { progress.add(value); }
            public void onCompletedUrl(String url) { completed.add(url); }
            public void onErrorDownloadingUrl(String url) { failed.add(url); }
            public void onTaskComplete() { done = true; }
            public boolean getIsDownloadCancelled() { return false; }
        }, "key", false).execute();
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
