/*
 * Starts a group of PHP built-in web servers on consecutive ports for a plugin and posts a boolean
 * result to the plugin's main handler. If the cluster is already running it replies true, and if
 * PHP is not installed it replies false. Otherwise it settles a document root, writes system
 * scripts into it, launches one process per port, drains each process's stdout and stderr on the
 * plugin's executor, and records each process and port in the plugin's shared lists.
 */
package app.php;

import android.util.Log;

import channel.MethodResult;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.text.StringsKt;

public final class ServerClusterStarter implements Runnable {

    public final PhpPlugin host;
    public final int startPort;
    public final int count;
    public final String docRoot;
    public final MethodResult callback;

    public ServerClusterStarter(PhpPlugin plugin, int startPort, int count, String docRoot, MethodResult methodResult) {
        this.host = plugin;
        this.startPort = startPort;
        this.count = count;
        this.docRoot = docRoot;
        this.callback = methodResult;
    }

    @Override
    public final void run() {
        PhpPlugin plugin = this.host;
        Executor executor = plugin.executor;
        ArrayList activeInstances = plugin.activeInstances;
        boolean success = false;
        if (plugin.serverRunning) {
            // Logs the ports already recorded as active; no new processes are started.
            Log.i("PhpPlugin", "服务器已在运行，端口: " + CollectionsKt.joinToString(activeInstances, ", ", "", "", -1, "...", null));
            success = true;
        } else if (!plugin.isInstalled()) {
            Log.e("PhpPlugin", "PHP 未安装");
        } else {
            int port = this.startPort;
            // Records the first port before any process starts, even if every launch later fails.
            plugin.serverPort = port;
            String docRoot = this.docRoot;
            // Falls back to the plugin's scripts directory when no usable root was given; if that
            // lookup throws, a scripts folder under the PHP directory is created and used.
            if (docRoot == null || StringsKt.isBlank(docRoot) || !new File(docRoot).exists()) {
                try {
                    docRoot = plugin.getScriptsDir();
                } catch (Exception e) {
                    Log.e("PhpPlugin", "获取脚本目录失败: " + e.getMessage());
                    File file = new File(plugin.getPhpDir(), "scripts");
                    file.mkdirs();
                    docRoot = file.getAbsolutePath();
                }
            } else {
                Log.i("PhpPlugin", "使用自定义文档根目录: " + docRoot);
            }
            try {
                new File(docRoot).mkdirs();
            } catch (Exception e) {
                Log.w("PhpPlugin", "创建脚本目录失败: " + e.getMessage());
            }
            // Runs after the root directory exists so the system scripts are written into it.
            plugin.ensureSystemScripts(new File(docRoot));
            Log.i("PhpPlugin", "启动 PHP 服务器集群...");
            int count = this.count;
            Log.i("PhpPlugin", "实例数量: " + count);
            Log.i("PhpPlugin", "端口范围: " + port + " - " + ((port + count) - 1));
            Log.i("PhpPlugin", "文档根目录: " + docRoot);
            int started = 0;
            // Each instance gets port startPort + index, so a start of 8000 and a count of 3 give
            // 8000, 8001 and 8002; a failed launch is logged and the loop moves on to the next
            // port.
            for (int index = 0; index < count; index++) {
                int instancePort = port + index;
                try {
                    ProcessBuilder builder = new ProcessBuilder(plugin.getPhpBinaryPath(), "-S", "0.0.0.0:" + instancePort, "-t", docRoot).directory(new File(docRoot));
                    Map<String, String> environment = builder.environment();
                    for (Map.Entry<String, String> entry : plugin.buildEnvironment().entrySet()) {
                        environment.put(entry.getKey(), entry.getValue());
                    }
                    Process process = builder.start();
                    // Both pipes are drained on separate tasks so a server does not stall on full
                    // output buffers; stdout lines reach the log only when they mention an error.
                    executor.execute(new StreamDrainer(process, instancePort, 0));
                    executor.execute(new StreamDrainer(process, instancePort, 1));
                    plugin.processes.add(process);
                    activeInstances.add(instancePort);
                    started++;
                    Log.i("PhpPlugin", "实例 " + (index + 1) + " 启动成功 (端口: " + instancePort + ")");
                } catch (Exception e) {
                    Log.e("PhpPlugin", "实例 " + (index + 1) + " 启动失败 (端口: " + instancePort + "): " + e.getMessage());
                }
            }
            // The cluster counts as running if at least one instance started; the 500 ms pause
            // comes before the flag is set and the reply is sent.
            if (started != 0) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
                plugin.serverRunning = true;
                Log.i("PhpPlugin", "服务器集群启动完成！成功: " + started + "/" + count);
                success = true;
            } else {
                Log.e("PhpPlugin", "所有实例启动失败");
            }
        }
        // Posts the reply on the main thread; success is true for an already running cluster or
        // when at least one instance started.
        plugin.mainHandler.post(new ResultPoster(this.callback, success, 1));
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
