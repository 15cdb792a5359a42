/*
 * Tests the CommonSDK and native platform that BaseGameActivity exposes. Album and camera results
 * are forwarded to Unity as messages, checked through NativePlatformTest.unityGot. Picked Uris are
 * turned into file paths, and a local HTTP video server is started and stopped through onEvent.
 * launch grants storage write permission, builds the activity and writes a 100-byte clip; the
 * @After method stops the server so the next test starts without it.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonSDKTest {
    Application app = RuntimeEnvironment.getApplication();
    BaseGameActivity activity;
    CommonSDK common;
    byte[] video = new byte[100];
    File clip;

    @Before
    public void launch() throws Exception {
        // Granted before the activity is built, so nothing is asked during setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(BaseGameActivity.class).setup().get();
        common = BaseGameActivity.getCommonSDK();
        // Byte i holds i, so the body of any range can be checked against copyOfRange of the same
        // offsets.
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        clip = Files.write(new File(activity.getFilesDir(), "clip.mp4").toPath(), video).toFile();
    }

    @After
    public void stopServer() {
        common.onEvent("StopLocalVideoServer", "");
    }

    /** An image in Robolectric's media store, which names the file. */
    Uri image(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    String pathOf(Uri image) {
        try (Cursor c = app.getContentResolver().query(image, null, null, null, null)) {
            c.moveToFirst();
            // The DATA column holds the file path the media store gave the inserted image.
            return c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
        }
    }

    @Test
    public void albumAndCameraResultsReachUnity() {
        Uri picked = image("7.jpg");
        BaseGameActivity.getNativePlatform().openAlbum();
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // Album and camera use separate request codes, 41111 and 41112, so each result reaches the
        // right callback.
        assertEquals(41111, album.requestCode);
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(NativePlatformTest.unityGot("OnOpenAlbumCallBack " + pathOf(picked)));

        BaseGameActivity.getNativePlatform().takePhoto();
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(41112, camera.requestCode);
        File photo = new File(Environment.getExternalStorageDirectory(), "zone_temp.jpg");
        assertEquals(Uri.fromFile(photo), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result carries no data; the path reported is the zone_temp.jpg file named in
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(NativePlatformTest.unityGot("OnOpenAlbumCallBack " + photo.getPath()));
    }

    @Test
    public void pickedUriToPath() {
        assertEquals("/sdcard/a.jpg", LRFileUtils.getFilePathByUri(app, Uri.parse("file:///sdcard/a.jpg")));
        // the documents picker names the image by id, e.g. "image:1"
        Uri first = image("1.jpg");
        image("2.jpg");
        assertEquals(pathOf(first), LRFileUtils.getFilePathByUri(app, Uri.parse(
                "content://com.android.providers.media.documents/document/image%3A" + first.getLastPathSegment())));
    }

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket frees it for the server.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    HttpURLConnection get(int port, String path, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // Closing after each response keeps one request from reusing another's connection.
        c.setRequestProperty("Connection", "close");
        if (range != null) c.setRequestProperty("Range", range);
        return c;
    }

    void assertServes(int port, String range, int status, int from, int to) throws Exception {
        // The URL path is the clip's file path, so the server maps request paths straight to
        // files.
        HttpURLConnection c = get(port, clip.getPath(), range);
        assertEquals(status, c.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(video, from, to), c.getInputStream().readAllBytes());
    }

    void assertRefused(int port) throws Exception {
        try {
            get(port, clip.getPath(), null).getResponseCode();
            fail("still serving");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void videoServerStartedServesThenStops() throws Exception {
        int port = freePort();
        // onEvent answers with the string "True" on success.
        assertEquals("True", common.onEvent("StartLocalVideoServer", String.valueOf(port)));
        assertServes(port, null, 200, 0, 100);
        // The range 10-19 includes both ends: 206 with the ten bytes at offsets 10 to 19.
        assertServes(port, "bytes=10-19", 206, 10, 20);
        assertEquals("True", common.onEvent("StopLocalVideoServer", ""));
        assertRefused(port);
    }

    @Test
    public void videoServerRules() throws Exception {
        int first = freePort();
        common.onEvent("StartLocalVideoServer", String.valueOf(first));
        assertEquals("bytes 10-19/100", get(first, clip.getPath(), "bytes=10-19").getHeaderField("Content-Range"));
        // A suffix range of 5 gives the last five bytes, 95 to 99; a start equal to the length,
        // 100, gets 416, and an unknown path gets 404.
        assertServes(first, "bytes=-5", 206, 95, 100);
        assertEquals(416, get(first, clip.getPath(), "bytes=100-").getResponseCode());
        assertEquals(404, get(first, clip.getPath() + ".x", null).getResponseCode());

        // A port that does not parse starts nothing and leaves the running server as it was.
        common.onEvent("StartLocalVideoServer", "not a port"); // starts nothing, the old one goes on
        assertServes(first, null, 200, 0, 100);
        int second = freePort();
        common.onEvent("StartLocalVideoServer", String.valueOf(second)); // replaces the old one
        assertServes(second, null, 200, 0, 100);
        // Starting on a new port stops the old server.
        assertRefused(first);
    }
}
