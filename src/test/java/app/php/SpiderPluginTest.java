/*
 * Drives the "com.belrario/jar" method channel against a real spider jar. setUp compiles a small
 * Demo spider and a Proxy class with the system Java compiler and packs them into two jars that
 * differ only by a marker entry. It serves one of them from a loopback HTTP server whose bytes can
 * be swapped mid-test. Each call merges the site key, api name and jar URL into the arguments,
 * sends the call through the engine's messenger and spins the main looper until the reply arrives.
 * Tests check spider dispatch, recreation on a changed ext, the crash breaker across a JarLoader
 * reset, checksum-driven refetch, error replies and a child-process proxy.
 */
package app.php;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.belrario.jar.JarLoader;
import com.example.peekpilj.MainActivity;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpiderPluginTest {
    /**
     * Demo counts its instances in a static field, so the #n suffix of homeContent shows whether
     * init ran on a new spider. action always throws, so error replies can be checked.
     */
    static final String SPIDER = "package com.github.catvod.spider;\n"
            + "public class Demo extends com.github.catvod.crawler.Spider {\n"
            + "  static int made; int n; String ext;\n"
            + "  public void init(android.content.Context c, String ext) { n = ++made; this.ext = ext; }\n"
            + "  public String homeContent(boolean filter) { return \"home \" + filter + \" \" + ext + \" #\" + n; }\n"
            + "  public String searchContent(String key, boolean quick) { return \"found \" + key + \" quick=\" + quick; }\n"
            + "  public String action(String a) { throw new IllegalStateException(\"bad \" + a); }\n"
            + "  public Object[] proxyLocal(java.util.Map<String, String> p) { return new Object[]{\"local \" + p.get(\"q\")}; }\n"
            + "}\n";
    static final String PROXY = "package com.github.catvod.spider;\n"
            + "public class Proxy {\n"
            + "  public static Object[] proxy(java.util.Map<String, String> p) { return new Object[]{\"proxy \" + p.get(\"do\")}; }\n"
            + "}\n";

    HttpServer server;
    /**
     * Bytes the server sends. It is volatile because the test thread swaps it while the server
     * thread reads it.
     */
    volatile byte[] served;
    byte[] newer;
    String jar;
    DartExecutor.DefaultBinaryMessenger messenger;

    /**
     * Captures a channel reply. done is volatile because the reply may be set on another thread
     * while call polls it. success, error and notImplemented all set done, so call returns
     * whichever way the plugin answers.
     */
    static class Reply extends MethodChannel.Result {
        volatile boolean done;
        Object value;
        String code, message;
        Object details;

        public void success(Object result) { value = result; done = true; }
        public void error(String c, String m, Object d) { code = c; message = m; details = d; done = true; }
        public void notImplemented() { code = "notImplemented"; done = true; }
    }

    @Before
    public void setUp() throws Exception {
        Path dir = Files.createTempDirectory("spider");
        Path pkg = Files.createDirectories(dir.resolve("com/github/catvod/spider"));
        Files.writeString(pkg.resolve("Demo.java"), SPIDER);
        Files.writeString(pkg.resolve("Proxy.java"), PROXY);
        // Compiles both sources against the test classpath so the Spider base class resolves. A
        // return value of 0 means the compile succeeded.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
                "-d", dir.toString(), pkg.resolve("Demo.java").toString(), pkg.resolve("Proxy.java").toString()));
        for (String version : new String[]{"v1", "v2"}) {
            Path jarFile = dir.resolve(version + ".jar");
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile.toFile()))) {
                for (String name : new String[]{"Demo", "Proxy"}) {
                    out.putNextEntry(new JarEntry("com/github/catvod/spider/" + name + ".class"));
                    out.write(Files.readAllBytes(pkg.resolve(name + ".class")));
                }
                // An empty entry named v1 or v2 is the only difference between the jars, which
                // gives them distinct bytes and so distinct MD5 checksums.
                out.putNextEntry(new JarEntry(version));
            }
        }
        served = Files.readAllBytes(dir.resolve("v1.jar"));
        newer = Files.readAllBytes(dir.resolve("v2.jar"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request reads served once into a local, so a swap between requests changes the
        // whole response at once, never half of it.
        server.createContext("/demo.jar", exchange -> {
            byte[] bytes = served;
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        jar = "http://127.0.0.1:" + server.getAddress().getPort() + "/demo.jar";
        // The activity is built last, once the jar URL exists.
        start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds a new activity and takes its messenger. The breaker test calls it again after
     * clearing the JarLoader singleton, so the loader starts over.
     */
    void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().dartExecutor.binaryMessenger;
    }

    /**
     * The default key, api and jar are put first, so any pair in keyValues with the same name
     * overrides them.
     */
    Reply call(String method, Object... keyValues) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("key", "demo");
        args.put("api", "csp_Demo");
        args.put("jar", jar);
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        Reply reply = new Reply();
        messenger.send("com.belrario/jar", new MethodCall(method, args), reply);
        // Waits up to 30 s, idling the Robolectric main looper each round because the reply may be
        // posted to the main thread. If no reply arrives, the assertion below fails.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!reply.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(method + " answered", reply.done);
        return reply;
    }

    /**
     * Fails with the reply's message if the reply carries an error code. Otherwise it returns one
     * field of the map the plugin answered with.
     */
    Object answer(String method, String key, Object... keyValues) throws Exception {
        Reply reply = call(method, keyValues);
        assertNull(reply.message, reply.code);
        return ((Map<?, ?>) reply.value).get(key);
    }

    @Test
    public void loadsJarFromUrlAndAnswersFromTheSpider() throws Exception {
        assertEquals(true, answer("loadJar", "success"));
        // The instance counter depends on spiders made earlier in the same JVM, so the trailing
        // digits are stripped before comparing.
        assertEquals("home true e1 #", answer("homeContent", "data", "ext", "e1", "filter", true)
                .toString().replaceAll("\\d+$", ""));
        assertEquals("found cat quick=true", answer("searchContent", "data", "ext", "e1", "keyword", "cat", "quick", true));
        // Creating a spider under site key px lets proxyLocal find it by siteKey. proxyInvoke is
        // then called directly on the JarLoader singleton with the jar URL.
        answer("homeContent", "data", "key", "px");
        assertEquals("local a", JarLoader.get().proxyLocal(Map.of("siteKey", "px", "q", "a"))[0]);
        assertEquals("proxy ck", JarLoader.get().proxyInvoke(jar, Map.of("do", "ck"))[0]);
    }

    @Test
    public void changedExtRecreatesTheSpider() throws Exception {
        String first = (String) answer("homeContent", "data", "ext", "a");
        // The same ext returns an identical string, counter included, so the cached spider was
        // reused. A different ext must give the next counter value, which means init ran on a new
        // instance.
        assertEquals(first, answer("homeContent", "data", "ext", "a"));
        int n = Integer.parseInt(first.replaceAll(".*#", ""));
        assertEquals("home false b #" + (n + 1), answer("homeContent", "data", "ext", "b"));
    }

    @Test
    public void breakerSkipsCrashedSpiderForCoolDownAndSurvivesInit() throws Exception {
        assertTrue(((String) answer("homeContent", "data", "ext", "x")).startsWith("home"));
        answer("markSpiderCrashed", "success");
        assertEquals(true, answer("isSpiderCrashed", "crashed"));
        // While the spider is marked crashed, homeContent answers an empty string instead of
        // calling it.
        assertEquals("", answer("homeContent", "data", "ext", "x"));

        // Clearing the singleton and building a new activity makes JarLoader start over, and the
        // crash mark must survive this reset.
        ReflectionHelpers.setStaticField(JarLoader.class, "instance", null);
        start();
        assertEquals(true, answer("isSpiderCrashed", "crashed"));
        assertEquals("", answer("homeContent", "data", "ext", "x"));
        assertEquals(1, answer("getCrashedSpiderCount", "count"));

        // Moves each stored crash time back by 5 minutes plus 1 ms in the crash preferences file.
        // After the next reset the cool-down is expected to have passed, so the spider runs again.
        Map<String, Long> crashed = ReflectionHelpers.getField(JarLoader.get(), "crashedSpiders");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jar_loader_crash_prefs", 0);
        for (String key : crashed.keySet()) {
            prefs.edit().putLong("crash_time_" + key, crashed.get(key) - 5 * 60 * 1000L - 1).commit();
        }
        ReflectionHelpers.setStaticField(JarLoader.class, "instance", null);
        start();
        assertEquals(false, answer("isSpiderCrashed", "crashed"));
        assertTrue(((String) answer("homeContent", "data", "ext", "x")).startsWith("home"));
        answer("clearCrashedSpiders", "success");
        assertEquals(0, answer("getCrashedSpiderCount", "count"));
    }

    @Test
    public void checksumOfANewerJarFetchesItOverTheCachedOne() throws Exception {
        assertEquals(true, answer("loadJar", "success"));
        served = newer;
        // %032x keeps leading zeros, so the hex digest is always 32 characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(newer)));
        // Appending ";md5;" and the v2 checksum, which differs from the cached v1 jar, is expected
        // to make the loader download again. The cached file must then hold the v2 bytes.
        assertEquals(true, answer("loadJar", "success", "jar", jar + ";md5;" + md5));
        assertArrayEquals(newer, Files.readAllBytes(com.github.catvod.utils.Path.jar(jar).toPath()));
        assertEquals("found dog quick=false", answer("searchContent", "data", "jar", jar + ";md5;" + md5, "keyword", "dog"));
    }

    @Test
    public void unknownMethodAndThrownError() throws Exception {
        // An unknown method yields notImplemented rather than an error.
        assertEquals("notImplemented", call("noSuchMethod").code);
        // An exception from the spider becomes a JAR_ERROR whose message is the exception's
        // message and whose details include its class name.
        Reply reply = call("action", "action", "go");
        assertEquals("JAR_ERROR", reply.code);
        assertEquals("bad go", reply.message);
        assertTrue(reply.details.toString().contains("IllegalStateException"));
    }

    @Test
    public void goProxyIsAChildProcess() throws Exception {
        // Launches /bin/sleep with argument 30 as the child process, so it stays alive long enough
        // to be seen running and then be stopped.
        answer("startGoProxy", "success", "path", "/bin/sleep", "args", java.util.List.of("30"));
        assertEquals(true, answer("isGoProxyRunning", "running"));
        answer("stopGoProxy", "success");
        assertEquals(false, answer("isGoProxyRunning", "running"));
    }
}
