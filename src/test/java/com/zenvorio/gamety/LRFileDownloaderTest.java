/*
 * Exercises the downloader that the native platform creates, against a loopback HTTP server that
 * serves a fixed body at /file and a 404 at /gone. Each test first sets up the game activity and
 * reads the native platform from it. Downloads then go through the download helper, which starts
 * one and polls until it reports done. The bytes reach the destination only on flush. A disposed
 * download neither writes on flush nor finishes once started.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LRFileDownloaderTest {
    static final byte[] BODY = "video bytes".getBytes();
    static final String MD5 = "04aa5578e9d427b61c53eb5501861db9";
    HttpServer server;
    NativePlatform np;
    File dest;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the helper reads it back from getAddress,
        // so a fixed port can never clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", x -> {
            x.sendResponseHeaders(200, BODY.length);
            x.getResponseBody().write(BODY);
            x.close();
        });
        server.createContext("/gone", x -> {
            // A length of -1 sends no body, so the downloader sees only the 404 status.
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is set up before the native platform is read from it, so np belongs to this
        // test's activity.
        Robolectric.buildActivity(BaseGameActivity.class).setup();
        np = BaseGameActivity.getNativePlatform();
        // Every download in a test writes to this one path, so errorsAndDispose checks that it is
        // absent after its disposed calls.
        dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "so/lib.so");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    LRFileDownloader download(String path, int size, boolean checkMD5, String md5) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        LRFileDownloader d = np.createLRFileDownloader(url, dest.getPath(), size, checkMD5, md5);
        d.start();
        // Polls up to 200 times at 50 ms, about 10 seconds, then fails on the assertion instead of
        // hanging when a download never ends.
        for (int i = 0; i < 200 && !d.getIsDone(); i++) Thread.sleep(50);
        assertTrue(d.getIsDone());
        return d;
    }

    @Test
    public void downloadInPlaceAfterFlush() throws Exception {
        LRFileDownloader d = download("/file", BODY.length, true, MD5);
        // An empty error string means success, yet nothing is at dest until flush.
        assertEquals("", d.getError());
        assertFalse(dest.exists());
        d.flush();
        assertArrayEquals(BODY, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void errorsAndDispose() throws Exception {
        // The body "video bytes" is 11 bytes, so declaring 12 gives a size error. A size of 0
        // skips that check: the next call also gets an 11-byte body with size 0, and its error is
        // about the digest instead.
        assertTrue(download("/file", BODY.length + 1, true, MD5).getError().contains("size error"));
        assertTrue(download("/file", 0, true, "0123").getError().contains("md5 error"));
        assertTrue(download("/gone", 0, false, "").getError().contains("responseCode 404"));

        LRFileDownloader done = download("/file", 0, false, "");
        // Disposing a finished download before flush keeps its bytes from reaching dest.
        done.dispose();
        done.flush();
        assertFalse(dest.exists());
        // This download points at port 1 on the loopback and is disposed before start, so
        // getIsDone stays false without any wait.
        LRFileDownloader disposed = np.createLRFileDownloader("http://127.0.0.1:1/", dest.getPath(), 0, false, "");
        disposed.dispose();
        disposed.start(); // never runs
        assertFalse(disposed.getIsDone());
    }
}
