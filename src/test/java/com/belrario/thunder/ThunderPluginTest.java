/*
 * Runs the "com.belrario/thunder" channel against a torrent built in the test. start writes a
 * two-file bencoded torrent, named by its info-hash, into a temporary swarm folder and points the
 * thunder.swarm system property at it. Each test then asks the channel to list files or resolve a
 * play URL. Failures come back as strings starting with "error" and a code, not as channel errors.
 * One test clears the property to see the timeout answer.
 */
package com.belrario.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.example.peekpilj.DartCalls;
import com.example.peekpilj.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThunderPluginTest {
    @Rule
    public TemporaryFolder swarm = new TemporaryFolder();
    private DartExecutor.DefaultBinaryMessenger messenger;
    private File torrent;
    private String magnet;

    /** A two-file torrent "show" (a.mp4, sub/b.mkv) stands in the swarm folder under its info-hash. */
    @Before
    public void start() throws Exception {
        // Points the plugin at this test's folder. One test clears it to exercise the path without
        // a swarm.
        System.setProperty("thunder.swarm", swarm.getRoot().getPath());
        messenger = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getFlutterEngine().dartExecutor.binaryMessenger;
        // The info dictionary lists a.mp4 of 1048576 bytes and sub/b.mkv of 2048 bytes under the
        // name show, with a piece length of 16384 and an empty pieces string.
        byte[] info = ("d5:filesld6:lengthi1048576e4:pathl5:a.mp4eed6:lengthi2048e4:pathl3:sub5:b.mkveee"
                + "4:name4:show12:piece lengthi16384e6:pieces0:e").getBytes(StandardCharsets.US_ASCII);
        // The info-hash is the SHA-1 of exactly these info bytes, written as 40 zero-padded hex
        // digits. It is used both as the torrent file name and in the magnet link.
        String hash = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(info)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Wraps info as the only key of the outer dictionary: "d4:info", then the info bytes, then
        // "e".
        bytes.write("d4:info".getBytes(StandardCharsets.US_ASCII));
        bytes.write(info);
        bytes.write('e');
        torrent = new File(swarm.getRoot(), hash + ".torrent");
        Files.write(torrent.toPath(), bytes.toByteArray());
        magnet = "magnet:?xt=urn:btih:" + hash + "&dn=show";
    }

    /**
     * url and index may be null, in which case they are sent as null entries in the arguments map.
     */
    private Object call(String method, String url, Integer index) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        args.put("index", index);
        return DartCalls.call(messenger, "com.belrario/thunder", method, args);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void parsesMagnetAndGivesPlayUrl() {
        // isSupported answers false here.
        assertEquals(false, call("isSupported", null, null));
        List<Map<String, Object>> files = (List<Map<String, Object>>) call("parseMagnet", magnet, null);
        assertEquals(2, files.size());
        assertEquals("a.mp4", files.get(0).get("name"));
        // Sizes come back as Long. 1048576 shows as "1.00 MB" and 2048 as "2.00 KB", that is,
        // divided by 1024 with two decimals.
        assertEquals(1048576L, files.get(0).get("size"));
        assertEquals(0, files.get(0).get("index"));
        assertEquals("mp4", files.get(0).get("ext"));
        assertEquals("1.00 MB", files.get(0).get("sizeText"));
        assertEquals("b.mkv", files.get(1).get("name"));
        assertEquals(1, files.get(1).get("index"));
        assertEquals("2.00 KB", files.get(1).get("sizeText"));

        String url = (String) call("getPlayUrl", magnet, 1);
        // Index 1 resolves to a file URL under a thunder directory, ending in the torrent name
        // followed by the file's relative path.
        assertTrue(url, url.startsWith("file://") && url.contains("/thunder/") && url.endsWith("/show/sub/b.mkv"));

        String own = "magnet://" + torrent.getPath() + "?name=" + Uri.encode("show/a.mp4") + "&index=0";
        assertEquals(Uri.fromFile(new File(swarm.getRoot(), "show/a.mp4")).toString(), call("getPlayUrl", own, 0));
        String missing = "magnet://" + swarm.getRoot() + "/none.torrent?name=x.mp4&index=0";
        assertTrue(((String) call("getPlayUrl", missing, 0)).startsWith("error PLAY_ERROR torrent file not found"));
        // An ed2k link resolves to a URL ending with the file name from its third field.
        assertTrue(((String) call("getPlayUrl", "ed2k://|file|clip.avi|10|0123456789abcdef0123456789abcdef|/", 0)).endsWith("/clip.avi"));
        assertEquals(true, call("stopTask", null, null));
        assertEquals(true, call("release", null, null));
    }

    @Test
    public void indexWithoutMediaFileFallsBackToFirst() {
        // Index 7 is past both files, so the first file is used.
        assertTrue(((String) call("getPlayUrl", magnet, 7)).endsWith("/show/a.mp4"));
    }

    @Test
    public void torrentTaskWithoutPeersTimesOutAndLaterCallsAnswer() {
        System.clearProperty("thunder.swarm");
        String own = "magnet://" + torrent.getPath() + "?name=" + Uri.encode("show/a.mp4") + "&index=0";
        // Without the swarm property, getPlayUrl answers a fixed timeout PLAY_ERROR text, and
        // stopTask still succeeds afterward.
        assertEquals("error PLAY_ERROR 等待任务就绪超时", call("getPlayUrl", own, 0));
        assertEquals(true, call("stopTask", null, null));
    }

    @Test
    public void unsupportedSchemeIsPlayError() {
        // An unsupported scheme is echoed back in full inside the PLAY_ERROR text.
        assertEquals("error PLAY_ERROR 不支持的链接类型: http://127.0.0.1/a.mp4", call("getPlayUrl", "http://127.0.0.1/a.mp4", 0));
    }

    @Test
    public void emptyUrlIsInvalid() {
        // An empty string and a null URL both give the same INVALID_URL answer.
        assertEquals("error INVALID_URL URL 不能为空", call("parseMagnet", "", null));
        assertEquals("error INVALID_URL URL 不能为空", call("getPlayUrl", null, 0));
    }
}
