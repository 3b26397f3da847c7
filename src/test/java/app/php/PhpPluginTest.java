/*
 * Exercises the PHP method channel of the running activity under Robolectric. Each test builds a
 * fresh activity and installs PHP in one of two ways: by downloading a tar.gz from a loopback HTTP
 * server, or by copying the host's /usr/bin/php into the app files directory. It then checks what
 * the channel answers. Progress values the plugin sends toward Dart are collected in one list, so
 * a test can read the last value reported. Teardown asks the channel to stop its server and then
 * stops the archive server. The tests rely on a php binary and tar being present on the host.
 */
package app.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.peekpilj.DartCalls;
import com.example.peekpilj.MainActivity;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhpPluginTest {
    private MainActivity activity;
    private DartExecutor.DefaultBinaryMessenger messenger;
    /**
     * Arguments of every call the plugin makes toward Dart, in arrival order. The install test
     * looks for 70 and a final 100, and the refused download expects a final 0.
     */
    private final List<Object> progress = new ArrayList<>();
    private HttpServer server;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().dartExecutor.binaryMessenger;
        // Replacing dartSide captures plugin-to-Dart calls instead of delivering them, so each
        // call's arguments land in progress.
        messenger.dartSide = (channel, call, callback) -> progress.add(call.arguments);
    }

    @After
    public void stop() {
        // stopServer is called even in tests that never started a server, so every test relies on
        // it answering without failing.
        call("stopServer", new HashMap<>());
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Sends one method on the "com.belrario/php" channel through DartCalls and returns whatever
     * the channel answers.
     */
    private Object call(String method, Map<String, Object> args) {
        return DartCalls.call(messenger, "com.belrario/php", method, args);
    }

    private String serve(File archive) throws Exception {
        // Port 0 lets the OS pick a free port, which is read back to build the returned URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the whole archive, with its exact length sent as the content length, so
        // the file name in the returned URL is only cosmetic.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, archive.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(archive.toPath(), out);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/php.tar.gz";
    }

    /**
     * Builds a tar.gz holding the host php binary plus a filler file of random bytes, and the
     * fixed seed 7 keeps the filler identical between runs. The filler size sets the download
     * size: 31 MiB (32505856 bytes) gives an archive the plugin accepts, while 1024 bytes gives
     * one it refuses.
     */
    private static File phpArchive(int fillerBytes) throws Exception {
        File dir = Files.createTempDirectory("phpdist").toFile();
        Files.copy(new File("/usr/bin/php").toPath(), new File(dir, "php").toPath(), StandardCopyOption.REPLACE_EXISTING);
        byte[] filler = new byte[fillerBytes];
        new Random(7).nextBytes(filler);
        Files.write(new File(dir, "filler.bin").toPath(), filler);
        // The archive is written next to the temp directory rather than inside it, so tar never
        // packs the archive into itself.
        File archive = new File(dir.getParent(), dir.getName() + ".tar.gz");
        Process tar = new ProcessBuilder("tar", "-czf", archive.getPath(), "-C", dir.getPath(), "php", "filler.bin").start();
        // A nonzero tar exit fails the test here rather than later as a confusing download
        // failure.
        assertEquals(0, tar.waitFor());
        return archive;
    }

    /**
     * Skips the download: puts the host binary at files/php/php and marks it executable, the same
     * path the refused-download test checks is absent.
     */
    private void installDirectly() throws Exception {
        File php = new File(activity.getFilesDir(), "php/php");
        php.getParentFile().mkdirs();
        Files.copy(new File("/usr/bin/php").toPath(), php.toPath());
        php.setExecutable(true);
    }

    /**
     * Turns alternating key and value arguments into a map. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void installsFromUrlThenRunsCode() throws Exception {
        // A freshly built activity starts with nothing installed.
        assertEquals(false, call("isInstalled", new HashMap<>()));
        String url = serve(phpArchive(31 * 1024 * 1024));

        assertEquals(true, call("installPhp", args("downloadUrl", url)));
        assertEquals(true, call("isInstalled", new HashMap<>()));
        // The last progress report must be 100, and 70 must have been reported along the way.
        assertEquals(100, progress.get(progress.size() - 1));
        assertTrue(progress.contains(70));
        // echo 1 + 2 yields "3" with no trailing newline, so the output is compared exactly.
        assertEquals(Map.of("textOutputOrError", "3"), call("executeCode", args("code", "echo 1 + 2;")));
        assertTrue(((String) call("getVersion", new HashMap<>())).startsWith("PHP "));
    }

    @Test
    public void undersizedDownloadIsRefused() throws Exception {
        // A 1 KiB filler makes a far smaller archive, which installPhp rejects. It must leave no
        // binary behind and report 0 as its last progress value.
        String url = serve(phpArchive(1024));

        assertEquals(false, call("installPhp", args("downloadUrl", url)));
        assertEquals(false, call("isInstalled", new HashMap<>()));
        assertFalse(new File(activity.getFilesDir(), "php/php").exists());
        assertEquals(0, progress.get(progress.size() - 1));
    }

    @Test
    public void codeBeforeInstallAndPhpErrors() throws Exception {
        // Before any install, executeCode answers with an error text in the output field instead
        // of failing the channel call.
        assertEquals(Map.of("textOutputOrError", "Error: PHP 未安装"), call("executeCode", args("code", "echo 1;")));
        installDirectly();
        String output = (String) ((Map<?, ?>) call("executeCode", args("code", "undefined_fn();"))).get("textOutputOrError");
        // A PHP fatal error comes back as ordinary output text, not as a channel error.
        assertTrue(output, output.contains("Call to undefined function undefined_fn()"));
        // Writes 200000 bytes to stderr before a short stdout write. The expected value puts
        // stdout first, followed by the whole stderr text with none of it cut.
        String big = "fwrite(STDERR, str_repeat('e', 200000)); echo 'out';";
        assertTrue("stdout and all of stderr", Map.of("textOutputOrError", "out" + "e".repeat(200000)).equals(call("executeCode", args("code", big))));
    }

    @Test
    public void moduleListDropsBlankLinesAndHeaders() throws Exception {
        installDirectly();
        // getExtensions must return only module names. The loop rejects blank entries and section
        // headers that start with "[".
        List<?> modules = (List<?>) call("getExtensions", new HashMap<>());
        assertTrue(modules.contains("Core"));
        for (Object module : modules) {
            assertFalse(((String) module).isEmpty() || ((String) module).startsWith("["));
        }
    }

    @Test
    public void serverClusterStartsOnceAndStops() throws Exception {
        installDirectly();
        int port;
        // Opening and closing a socket on port 0 gives a port that was free a moment ago. The two
        // instances are then expected on port and port + 1.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // documentRoot is a single space, and each instance is still expected to answer with a
        // JSON status of ok.
        assertEquals(true, call("startServer", args("port", port, "instances", 2, "documentRoot", " ")));
        for (int p = port; p < port + 2; p++) {
            String body = null;
            // Polls each instance up to 50 times, 100 ms apart (about 5 s), because the servers
            // come up asynchronously. Any connect or read failure counts as not ready yet.
            for (int tries = 0; body == null && tries < 50; tries++) {
                try (InputStream in = new URL("http://127.0.0.1:" + p + "/").openStream()) {
                    body = new String(in.readAllBytes(), "UTF-8");
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
            assertTrue(body, body.contains("\"status\":\"ok\""));
        }
        // A second start while the cluster is running still answers true, but it keeps the first
        // port, as getServerPort shows.
        assertEquals(true, call("startServer", args("port", port + 5, "instances", 1)));
        assertEquals(port, call("getServerPort", new HashMap<>()));
        assertEquals(true, call("isServerRunning", new HashMap<>()));

        assertEquals(true, call("stopServer", new HashMap<>()));
        assertEquals(false, call("isServerRunning", new HashMap<>()));
    }
}
