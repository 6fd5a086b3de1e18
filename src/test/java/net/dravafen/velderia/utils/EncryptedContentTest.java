/*
 * Checks both ends of the encrypted content path under Robolectric. The first test writes a page
 * into a book's ebook folder and runs EncryptDecryptUtils.syncFilesToOldFolder on it. It then asks
 * CustomWebClient.shouldInterceptRequest for the page through an appassets URL, expecting the
 * original bytes back and null for an absent file. The second test downloads through
 * DownloadHandler with encryption on, reaching a local server through a temporary default
 * ProxySelector. It then decrypts the saved file with concealDecryptFile to get the original bytes
 * back.
 */
package net.dravafen.velderia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.dravafen.velderia.baselibrary.EncryptDecryptUtils;
import net.dravafen.velderia.baselibrary.PapyrusConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedContentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void webClientAnswersTheDecryptedFileAndFallsBackWithoutOne() throws Exception {
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = FileUtils.createDirectory(context, null, "Books");
        // The path is base/T1/C1/content/5/ebook; the "5" matches the id passed to the
        // CustomWebClient constructor below.
        File ebook = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, "T1/C1/content/5/ebook");
        ebook.mkdirs();
        byte[] page = "<p>Chapter one</p>".getBytes(StandardCharsets.UTF_8);
        // The file name holds a space, while the request asks for "page%201.html", so the client
        // has to percent-decode the URL to find it.
        Files.write(new File(ebook, "page 1.html").toPath(), page);
        new EncryptDecryptUtils(context).syncFilesToOldFolder(ebook, "", false);

        CustomWebClient client = new CustomWebClient(context, false, "5", null);
        // The URL uses the appassets host, then files/, then the base directory's own name, then
        // the same relative folder as on disk.
        String folder = "https://appassets.androidplatform.net/files/" + new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY).getName() + "/T1/C1/content/5/ebook/";
        // The view is null, and the proxied request answers getUrl only.
        WebResourceResponse response = client.shouldInterceptRequest(null, request(folder + "page%201.html"));
        assertEquals("text/html", response.getMimeType());
        assertArrayEquals(page, response.getData().readAllBytes());
        // A file that does not exist gives null rather than an error response.
        assertNull(client.shouldInterceptRequest(null, request(folder + "missing.html")));
    }

    private static WebResourceRequest request(String url) {
        // Every method but getUrl returns null. A method with a primitive return type, such as
        // isForMainFrame, would therefore throw NullPointerException on unboxing.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void downloadedAudioIsEncryptedWhenEncryptionIsOn() throws Exception {
        byte[] song = "ID3 the song's bytes".getBytes(StandardCharsets.US_ASCII);
        // Port 0 lets the system pick a free port; the proxy below reads it from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, song.length);
            exchange.getResponseBody().write(song);
            exchange.close();
        });
        server.start();
        // cdn.example needs no signed URL; an HTTP proxy sends its requests to the local server
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                // Every URI goes through an HTTP proxy at the local server, which answers any path
                // with the song bytes.
                return Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP, server.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            File file = new File(context.getFilesDir(), "audio/song.mp3");
            // done[0] is set on task completion and done[1] on the url completing; the array lets
            // the anonymous listener set both.
            boolean[] done = new boolean[2];
            new DownloadHandler(context, new String[] {"http://cdn.example/song.mp3"}, new String[] {file.getPath()}, new DownloadFileListener() {
                public void onProgressDownloading(int progress) {}
                public void onCompletedUrl(String url) { done[1] = true; }
                public void onErrorDownloadingUrl(String url) {}
                public void onTaskComplete() { done[0] = true; }
                public boolean getIsDownloadCancelled() { return false; }
            }, "song", true).execute();
            for (int i = 0; i < 500 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals(true, done[1]);
            // The saved bytes must differ from what the server sent, which shows they were not
            // written as is.
            assertFalse(Arrays.equals(song, Files.readAllBytes(file.toPath())));
            File out = new File(context.getCacheDir(), "song.mp3");
            // Decrypting into the cache directory must give back exactly the bytes the server
            // sent.
            new EncryptDecryptUtils(context).concealDecryptFile(file, out);
            assertArrayEquals(song, Files.readAllBytes(out.toPath()));
        } finally {
            ProxySelector.setDefault(system);
            server.stop(0);
        }
    }
}
