/*
 * Exercises HttpRequester's POST, its retrying download and its cached image download. They run
 * against the shared stub ad server and two throwaway loopback servers built here. One server
 * answers every request with 500; the other breaks off its first answer halfway. Request counters
 * shared with the handlers let the tests check how many times the requester actually reached a
 * server.
 */
package com.priravan.sdk.ad.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.os.Environment;

import com.priravan.sdk.ad.AdTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest extends AdTestSupport {

    /** A server that answers 500 to everything and counts the requests. */
    private static String failingServer(AtomicInteger hits) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            hits.incrementAndGet();
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        return "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
    }

    /** A server whose first answer breaks off after half of its body; the later ones are whole. */
    private static String cutOnceServer(byte[] body, AtomicInteger hits) throws Exception {
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // A length of 0 means a chunked body, so the client can't tell a short body from a
            // whole one by its headers.
            exchange.sendResponseHeaders(200, 0);
            if (hits.incrementAndGet() == 1) {
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                // Throwing from the handler drops the connection after half the body has gone out.
                throw new IOException("cut off");
            }
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        cut.start();
        return "http://127.0.0.1:" + cut.getAddress().getPort() + "/";
    }

    @Test
    public void executePostGivesTheBodyOnlyOn200() throws Exception {
        assertEquals("{\"code\":0}", new HttpRequester(activity).executePost("{}", server.getUrl() + "/report"));

        AtomicInteger hits = new AtomicInteger();
        String url = failingServer(hits);
        HttpRequester requester = new HttpRequester(activity);
        // A non-200 answer gives null. A second post from the same requester does not reach the
        // server at all, so the count stays at 1.
        assertNull(requester.executePost("{}", url));
        assertEquals(1, hits.get());
        assertNull(requester.executePost("{}", url));
        assertEquals(1, hits.get());

        AtomicInteger cutHits = new AtomicInteger();
        // A body cut off mid-stream gives null and is not retried.
        assertNull(new HttpRequester(activity).executePost("{}", cutOnceServer("{\"code\":0}".getBytes(), cutHits)));
        assertEquals(1, cutHits.get());

        HttpRequester canceled = new HttpRequester(activity);
        canceled.cancel();
        // A cancelled requester returns null without sending, so the stub still holds only the
        // report from the first post.
        assertNull(canceled.executePost("{}", server.getUrl() + "/report"));
        assertEquals(1, server.getReports().size());
    }

    @Test
    public void downloadTriesRetryCtrPlusOneTimes() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        Object[] result = new HttpRequester(activity).download(
                RetryHttpClient.createDefaultClient(activity), failingServer(hits), 2);
        assertEquals(3, hits.get());
        assertNull(result[0]);

        result = new HttpRequester(activity).download(
                RetryHttpClient.createDefaultClient(activity), server.getUrl() + "/files/ad.gif", 2);
        assertNotNull(result[0]);
        assertEquals((int) new File("stubs/adserver/files/ad.gif").length(), result[1]);
    }

    @Test
    public void downloadImageWritesThenReadsItsFileCache() throws Exception {
        String url = server.getUrl() + "/files/ad.png";
        Bitmap first = new HttpRequester(activity).downloadImage(url);
        assertEquals(300, first.getWidth());
        // The cache file lives under usercenter_cache in external storage and is named after the
        // URL's String hash code.
        File cache = new File(new File(Environment.getExternalStorageDirectory(), "usercenter_cache"),
                String.valueOf(url.hashCode()));
        assertEquals(new File("stubs/adserver/files/ad.png").length(), cache.length());

        // The cache is overwritten with an 84-wide image, and getting that image back shows a
        // cached URL is served from the file without downloading.
        Files.copy(Paths.get("src/main/assets/drawable/azad_adti.png"), cache.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        assertEquals(84, new HttpRequester(activity).downloadImage(url).getWidth());

        // the first answer is whole, the second fetch, which writes the cache, breaks off
        AtomicInteger hits = new AtomicInteger(-1);
        String cutUrl = cutOnceServer(Files.readAllBytes(Paths.get("stubs/adserver/files/ad.png")), hits);
        assertEquals(300, new HttpRequester(activity).downloadImage(cutUrl).getWidth());
        // The repeat call still decodes a 300-wide image despite the interrupted response.
        assertEquals(300, new HttpRequester(activity).downloadImage(cutUrl).getWidth());
    }
}
