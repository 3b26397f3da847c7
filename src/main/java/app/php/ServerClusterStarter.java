package app.php;

import android.util.Log;

import channel.MethodResult;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

import logging.LogFormat;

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
        ArrayList arrayList = plugin.activeInstances;
        boolean success = false;
        if (plugin.serverRunning) {
            Log.i("PhpPlugin", "服务器已在运行，端口: " + CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null));
            success = true;
        } else if (!plugin.isInstalled()) {
            Log.e("PhpPlugin", "PHP 未安装");
        } else {
            int port = this.startPort;
            plugin.serverPort = port;
            String str = this.docRoot;
            if (str == null || StringsKt.isBlank(str) || !new File(str).exists()) {
                try {
                    str = plugin.getScriptsDir();
                } catch (Exception e) {
                    Log.e("PhpPlugin", "获取脚本目录失败: " + e.getMessage());
                    File file = new File(plugin.getPhpDir(), "scripts");
                    file.mkdirs();
                    str = file.getAbsolutePath();
                }
            } else {
                Log.i("PhpPlugin", "使用自定义文档根目录: " + str);
            }
            try {
                new File(str).mkdirs();
            } catch (Exception e2) {
                Log.w("PhpPlugin", "创建脚本目录失败: " + e2.getMessage());
            }
            plugin.ensureSystemScripts(new File(str));
            Log.i("PhpPlugin", "启动 PHP 服务器集群...");
            int count = this.count;
            Log.i("PhpPlugin", "实例数量: " + count);
            Log.i("PhpPlugin", "端口范围: " + port + " - " + ((port + count) - 1));
            Log.i("PhpPlugin", "文档根目录: " + str);
            int started = 0;
            for (int index = 0; index < count; index++) {
                int instancePort = port + index;
                try {
                    ProcessBuilder processBuilderDirectory2 = new ProcessBuilder(plugin.getPhpBinaryPath(), "-S", "0.0.0.0:" + instancePort, "-t", str).directory(new File(str));
                    Map<String, String> mapEnvironment = processBuilderDirectory2.environment();
                    for (Map.Entry<String, String> entry : plugin.buildEnvironment().entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        Intrinsics.checkNotNull(mapEnvironment);
                        mapEnvironment.put(key, value);
                    }
                    Process processStart = processBuilderDirectory2.start();
                    executor.execute(new StreamDrainer(processStart, instancePort, 0));
                    executor.execute(new StreamDrainer(processStart, instancePort, 1));
                    ArrayList arrayList2 = plugin.processes;
                    Intrinsics.checkNotNull(processStart);
                    arrayList2.add(processStart);
                    arrayList.add(Integer.valueOf(instancePort));
                    started++;
                    Log.i("PhpPlugin", "实例 " + (index + 1) + " 启动成功 (端口: " + instancePort + ")");
                } catch (Exception e3) {
                    int number = index + 1;
                    String message = e3.getMessage();
                    LogFormat.appendAndLogError(LogFormat.startMessage("实例 ", number, " 启动失败 (端口: ", instancePort, "): "), message, "PhpPlugin");
                }
            }
            if (started != 0) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e4) {
                    throw sneakyThrow(e4);
                }
                plugin.serverRunning = true;
                Log.i("PhpPlugin", "服务器集群启动完成！成功: " + started + "/" + count);
                success = true;
            } else {
                Log.e("PhpPlugin", "所有实例启动失败");
            }
        }
        plugin.mainHandler.post(new ResultPoster(this.callback, success, 1));
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
