/*
 * Runs DownloadHandler against a local JDK HttpServer on a free port and records every listener
 * callback and Range header in lists. download() builds a handler for parallel arrays of urls and
 * destination paths, executes it, and idles the main looper until onTaskComplete sets done. The
 * first test fetches several files, one of them a 404. The second resumes a partial file with a
 * Range request and then hits a server that ignores the range.
 */
package net.dravafen.velderia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /**
     * A 120 KiB payload, filled with a byte pattern in startServer so that a chunk in the wrong
     * place changes the file.
     */
    private final byte[] big = new byte[120 * 1024];
    private final List<String> ranges = new ArrayList<>(), completed = new ArrayList<>(), failed = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private boolean done;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port, and base is read from the bound address after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // "/b.bin" serves big, "/a.txt" its first 10 bytes whole whatever the Range, anything else 404
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/b.bin") ? big : path.equals("/a.txt") ? Arrays.copyOf(big, 10) : null;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only digits are kept, so "bytes=1000-" gives an offset of 1000; /a.txt always starts
            // at 0.
            int from = range == null || path.equals("/a.txt") ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) ranges.add(range);
            // A missing body gets 404 with length -1, meaning no body. A whole body gets 200, and
            // a tail gets 206 with length body.length - from, e.g. 122880 - 1000 = 121880.
            exchange.sendResponseHeaders(body == null ? 404 : from == 0 ? 200 : 206, body == null ? -1 : body.length - from);
            if (body != null) exchange.getResponseBody().write(body, from, body.length - from);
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
        // The folders one/ and two/ do not exist beforehand, so the contents checks pass only if
        // the handler creates them.
        File[] dest = {new File(tmp.getRoot(), "one/a.txt"), new File(tmp.getRoot(), "two/b.bin"), new File(tmp.getRoot(), "m.txt")};
        download(urls, dest);
        assertArrayEquals(Arrays.copyOf(big, 10), Files.readAllBytes(dest[0].toPath()));
        assertArrayEquals(big, Files.readAllBytes(dest[1].toPath()));
        // Completed urls arrive in order, and the 404 url is reported as failed only.
        assertEquals(Arrays.asList(urls[0], urls[1]), completed);
        assertEquals(Arrays.asList(urls[2]), failed);
        assertFalse(progress.isEmpty());
        // No destination existed beforehand, so no Range header was sent.
        assertEquals(Arrays.asList(), ranges);
    }

    @Test
    public void resumesAPartlyDownloadedFileWithARangeRequest() throws Exception {
        File dest = new File(tmp.getRoot(), "b.bin");
        // The first 1000 bytes are already on disk, so the handler is expected to ask only for the
        // rest.
        Files.write(dest.toPath(), Arrays.copyOf(big, 1000));
        download(new String[] {base + "/b.bin"}, new File[] {dest});
        assertEquals(Arrays.asList("bytes=1000-"), ranges);
        assertArrayEquals(big, Files.readAllBytes(dest.toPath()));
        // Once the task has finished, the key passed to the handler no longer counts as
        // downloading.
        assertFalse(DownloadHandler.isFileDownloading("key"));

        // a server that ignores the range sends the whole file, which replaces the part
        File part = new File(tmp.getRoot(), "a.txt");
        // The server answers 200 with all 10 bytes despite the Range, and the result is exactly
        // those 10 bytes, not the 4 old ones with 10 more appended.
        Files.write(part.toPath(), Arrays.copyOf(big, 4));
        download(new String[] {base + "/a.txt"}, new File[] {part});
        assertArrayEquals(Arrays.copyOf(big, 10), Files.readAllBytes(part.toPath()));
    }

    private void download(String[] urls, File[] dest) throws InterruptedException {
        String[] paths = new String[dest.length];
        for (int i = 0; i < dest.length; i++) paths[i] = dest[i].getAbsolutePath();
        // done is reset so that a second download in the same test waits again.
        done = false;
        new DownloadHandler(RuntimeEnvironment.getApplication(), urls, paths, new DownloadFileListener() {
            public void onProgressDownloading(int value) { progress.add(value); }
            public void onCompletedUrl(String url) { completed.add(url); }
            public void onErrorDownloadingUrl(String url) { failed.add(url); }
            public void onTaskComplete() { done = true; }
            public boolean getIsDownloadCancelled() { return false; }
        }, "key", false).execute();
        // Polls up to 500 times in 10 ms steps; if done never comes, the assertions that follow
        // fail instead.
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
