/*
 * Answers the spider-source channel: each method reads its arguments from the MethodCall and calls
 * into the shared JarLoader or the Spider it returns. The outcome is wrapped in a map whose
 * "success" key is true, except in getProxyUrl, where it depends on the port. Spider content comes
 * back as the spider's string under "data". The plug-in also owns one proxy child process:
 * startGoProxy and stopGoProxy share goProxyProcess under the instance lock, and
 * refreshPermissions reuses the path the last start recorded.
 */
package app.php;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belrario.jar.JarLoader;
import com.github.catvod.crawler.Spider;
import com.github.catvod.utils.Path;
import com.github.catvod.utils.Util;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.collections.MapsKt;
import kotlin.Pair;

/**
 * Spider-source plug-in (channel com.belrario/jar): each call runs on the executor through
 * TaskRunnable kind 0, which picks the member below and posts the answer to the main thread.
 */
public final class SpiderPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Log tag for the proxy's output lines.
     */
    private static final String TAG = "SpiderPlugin";

    /**
     * A cached pool adds a thread for each task that finds no idle one. A long spider call
     * therefore does not hold up the next, and a running proxy's output reader keeps its own
     * thread.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Handler bound to the main looper, for posting work to the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last proxy process started, or null when none was started or stopGoProxy cleared it.
     */
    public Process goProxyProcess;
    /**
     * Path of the last proxy binary started. It stays null until startGoProxy runs, and while it
     * is null refreshPermissions skips the binary.
     */
    private String goProxyPath;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The call is only queued here: the handler returns at once, and the reply comes later
        // from the pool task.
        executor.execute(new TaskRunnable(call, 0, this, result));
    }

    /** The spider the call names by key, api, ext and jar. */
    private static Spider spider(MethodCall call) {
        // The four arguments are passed as given, each null when the call lacks it.
        return JarLoader.get().getSpider(call.argument("key"), call.argument("api"), call.argument("ext"), call.argument("jar"));
    }

    private static Map<String, Object> data(String data) {
        // The spider's answer is passed through unparsed as the string under "data".
        return MapsKt.mapOf(new Pair("success", true), new Pair("data", data));
    }

    private static boolean flag(MethodCall call, String key) {
        // Boolean.TRUE.equals makes an absent or null flag read as false.
        return Boolean.TRUE.equals(call.argument(key));
    }

    private static List<String> list(MethodCall call, String key) {
        List<String> value = call.argument(key);
        // An absent list becomes a new empty list, so spiders never get null here.
        return value != null ? value : new ArrayList<>();
    }

    public Map<String, Object> loadJar(MethodCall call) {
        String jar = call.argument("jar");
        // The key is the MD5 of the jar string, the same key setRecent derives, so both name the
        // same jar entry.
        String jarKey = Util.md5(jar);
        JarLoader.get().parseJar(jarKey, jar);
        JarLoader.get().setRecentByJar(jar);
        // The caller gets jarKey back to refer to this jar later.
        return MapsKt.mapOf(new Pair("success", true), new Pair("jarKey", jarKey));
    }

    public static Map<String, Object> homeContent(MethodCall call) throws Exception {
        return data(spider(call).homeContent(flag(call, "filter")));
    }

    public static Map<String, Object> homeVideoContent(MethodCall call) throws Exception {
        return data(spider(call).homeVideoContent());
    }

    public static Map<String, Object> categoryContent(MethodCall call) throws Exception {
        // A null "extend" becomes an empty map; otherwise its entries are copied into a new
        // HashMap before the spider sees them.
        Map<String, String> extend = call.argument("extend");
        return data(spider(call).categoryContent(call.argument("tid"), call.argument("pg"), flag(call, "filter"),
                extend != null ? new HashMap<>(extend) : new HashMap<>()));
    }

    public static Map<String, Object> detailContent(MethodCall call) throws Exception {
        return data(spider(call).detailContent(list(call, "ids")));
    }

    public static Map<String, Object> searchContent(MethodCall call) throws Exception {
        return data(spider(call).searchContent(call.argument("keyword"), flag(call, "quick")));
    }

    public static Map<String, Object> playerContent(MethodCall call) throws Exception {
        return data(spider(call).playerContent(call.argument("flag"), call.argument("id"), list(call, "vipFlags")));
    }

    public Map<String, Object> action(MethodCall call) throws Exception {
        return data(spider(call).action(call.argument("action")));
    }

    public static Map<String, Object> setRecent(MethodCall call) {
        String key = call.argument("key");
        // The recent entry is named jarKey + "_" + key, so key "home" gives the jar text's MD5
        // followed by "_home".
        String jarKey = Util.md5(call.argument("jar"));
        JarLoader.get().setRecent(jarKey, jarKey + "_" + key);
        return MapsKt.mapOf(new Pair("success", true), new Pair("message", "Recent spider set"));
    }

    public static Map<String, Object> destroySpider(MethodCall call) {
        JarLoader.get().removeSpider(call.argument("key"), call.argument("jar"));
        return MapsKt.mapOf(new Pair("success", true), new Pair("message", "Spider destroyed"));
    }

    public static Map<String, Object> markSpiderCrashed(MethodCall call) {
        JarLoader.get().markSpiderCrashed(call.argument("key"), call.argument("jar"));
        return MapsKt.mapOf(new Pair("success", true), new Pair("message", "Spider marked as crashed"));
    }

    public static Map<String, Object> isSpiderCrashed(MethodCall call) {
        boolean crashed = JarLoader.get().isSpiderCrashed(call.argument("key"), call.argument("jar"));
        return MapsKt.mapOf(new Pair("success", true), new Pair("crashed", crashed));
    }

    public static Map<String, Object> getProxyUrl() {
        int port = JarLoader.get().getProxyPort();
        String url = port > 0 ? "http://127.0.0.1:" + port + "/proxy" : null;
        return MapsKt.mapOf(new Pair("success", port > 0), new Pair("port", port), new Pair("url", url));
    }

    /** Re-applies the file modes the loaders need: cached jars read-only, the proxy binary executable. */
    public void refreshPermissions() {
        // listFiles returns null when the directory is missing or unreadable, hence the check.
        File[] jars = Path.jar().listFiles();
        if (jars != null) {
            for (File jar : jars) {
                jar.setReadOnly();
            }
        }
        // Only applies after a startGoProxy has recorded a path.
        if (goProxyPath != null) {
            new File(goProxyPath).setExecutable(true);
        }
    }

    /** Starts the proxy binary at "path" with "args" as a child process; its output goes to the log. */
    public synchronized Map<String, Object> startGoProxy(MethodCall call) throws Exception {
        // A live process is left alone and its recorded path kept. A process that has exited is
        // replaced by a new start.
        if (goProxyProcess != null && goProxyProcess.isAlive()) {
            return MapsKt.mapOf(new Pair("success", true), new Pair("message", "Go proxy already running"));
        }
        goProxyPath = call.argument("path");
        // The mode is set before start, since ProcessBuilder can only run an executable binary. A
        // missing "path" makes new File throw NullPointerException.
        new File(goProxyPath).setExecutable(true);
        List<String> command = new ArrayList<>();
        command.add(goProxyPath);
        // The binary is the first element of the command, and "args" follow in order, none when
        // absent.
        command.addAll(list(call, "args"));
        // redirectErrorStream merges stderr into stdout, so the single reader below drains both.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Stored before the reader starts, so a stop called at any later point finds the process.
        goProxyProcess = process;
        // The reader runs on the pool so this method returns at once. It ends when the process
        // closes its output, and a read failure ends it without a log entry.
        executor.execute(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    Log.d(TAG, "goproxy: " + line);
                }
            } catch (Exception ignored) {
            }
        });
        return MapsKt.mapOf(new Pair("success", true), new Pair("message", "Go proxy started"));
    }

    public synchronized Map<String, Object> stopGoProxy() throws Exception {
        Process process = goProxyProcess;
        if (process == null) {
            return MapsKt.mapOf(new Pair("success", true), new Pair("message", "Go proxy not running"));
        }
        // destroy asks the process to end; if it has not exited within 3 seconds, destroyForcibly
        // kills it.
        process.destroy();
        if (!process.waitFor(3, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        // Cleared whether or not the process had exited by now, so the next startGoProxy launches
        // a fresh one.
        goProxyProcess = null;
        return MapsKt.mapOf(new Pair("success", true), new Pair("message", "Go proxy stopped"));
    }
}
