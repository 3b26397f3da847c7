/*
 * Connects a Flutter method channel to a PHP binary kept under the app's files directory. Each
 * incoming call is either answered at once from plugin state or passed, with its Result, to a task
 * on a cached thread pool instead of running on the calling thread. The companion helpers download
 * an archive, unpack it with tar or plain gunzip, and locate a file named php. Instance methods
 * resolve directories, build the environment for PHP child processes, seed php.ini and scripts
 * from assets, and stop started processes. The processes, activeInstances and serverRunning fields
 * are shared state that stopAllServers clears.
 */
package app.php

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream

/**
 * PHP Plugin for Android
 * 管理预编译的 PHP 二进制文件
 */
class PhpPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * channel and context are lateinit and are set only in onAttachedToEngine, so reading either
     * before attach throws UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel
    lateinit var context: Context
    /**
     * isServerRunning reports this value as it stands; stopAllServers resets it to false after
     * destroying the processes.
     */
    @JvmField var serverRunning = false
    /**
     * Taken from the installPhp argument just before the install task is queued, so it is null
     * when the call leaves the argument out.
     */
    @JvmField var downloadUrl: String? = null
    /**
     * stopAllServers destroys every process in this list, then clears it together with
     * activeInstances.
     */
    @JvmField val processes = arrayListOf<Process>()
    @JvmField val activeInstances = arrayListOf<Any>()
    /**
     * Returned by getServerPort; startServer uses the same 9980 when no port argument is given.
     */
    @JvmField var serverPort = 9980
    /**
     * A cached pool makes threads on demand and reuses idle ones, so several queued tasks can run
     * at the same time.
     */
    @JvmField val executor = Executors.newCachedThreadPool()
    /**
     * Bound to the main looper, so Runnables posted through it run on the Android main thread.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    
    companion object {
        /**
         * 下载文件到 dest，已知总长度时按百分比回调进度
         */
        @JvmStatic
        fun downloadFile(url: String, dest: File, onProgress: (Int) -> Unit) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 30000
            connection.readTimeout = 60000
            // contentLength is -1 when the response has no length, so progress is reported only
            // when totalBytes is positive.
            val totalBytes = connection.contentLength
            // use closes both streams even when a read or write throws; the exception then reaches
            // the caller.
            connection.inputStream.use { input ->
                FileOutputStream(dest).use { output ->
                    val buffer = ByteArray(8192)
                    var downloaded = 0
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        downloaded += read
                        if (totalBytes > 0) {
                            // Widening to Long before multiplying avoids Int overflow; 52,428,800
                            // of 104,857,600 bytes gives 5,242,880,000 / 104,857,600 = 50. Each
                            // buffer triggers a callback, so the same percent can repeat.
                            onProgress((downloaded.toLong() * 100 / totalBytes).toInt())
                        }
                    }
                }
            }
        }

        /**
         * 用 tar 解压；失败时把压缩包当作单个 gzip 的 php 二进制解出
         */
        @JvmStatic
        fun extractArchive(archive: File, destDir: File) {
            // tar -xzf unpacks a gzip tarball into destDir; stderr is merged into stdout so one
            // stream carries all output.
            val process = ProcessBuilder("tar", "-xzf", archive.absolutePath, "-C", destDir.absolutePath)
                .redirectErrorStream(true)
                .start()
            // Draining the output before waitFor stops the child from blocking on a full pipe.
            process.inputStream.bufferedReader().readText()
            // Any nonzero exit treats the archive as one gzip-compressed file written as
            // destDir/php; if it is not gzip either, the exception skips the delete below.
            if (process.waitFor() != 0) {
                GZIPInputStream(FileInputStream(archive)).use { input ->
                    FileOutputStream(File(destDir, "php")).use { output ->
                        input.copyTo(output)
                    }
                }
            }
            archive.delete()
        }

        /**
         * 在目录树中查找名为 php 的文件并复制到 dir/php
         */
        @JvmStatic
        fun locatePhpBinary(dir: File) {
            val target = File(dir, "php")
            if (target.exists()) return
            // walk goes top-down from dir itself, so the first regular file named php found wins;
            // if none exists the method returns without error.
            val found = dir.walk().firstOrNull { it.name == "php" && it.isFile } ?: return
            android.util.Log.i("PhpPlugin", "找到 PHP: ${found.absolutePath}")
            // copyTo copies contents only, so the found file's permissions are not carried over to
            // dir/php.
            found.copyTo(target)
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // This name must match the channel name used on the Dart side.
        channel = MethodChannel(binding.binaryMessenger, "com.belrario/php")
        channel.setMethodCallHandler(this)
        // The application context outlives any single Activity.
        context = binding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler first stops new calls from arriving while processes are torn down.
        channel.setMethodCallHandler(null)
        stopAllServers()
    }

    /**
     * Every branch must answer result exactly once. Branches that queue a task hand result over,
     * so that task must reply.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getVersion" -> {
                // getVersion, getExtensions and installPhp share one task type and differ only by
                // selector 0, 1 or 2.
                executor.execute(PhpSetupTask(this, result, 0))
            }
            "getExtensions" -> {
                executor.execute(PhpSetupTask(this, result, 1))
            }
            "getDefaultDownloadUrl" -> {
                val url = "https://releases.example/php/php-android-arm64.tar.gz"
                result.success(url)
            }
            "installPhp" -> {
                downloadUrl = call.argument("downloadUrl")
                executor.execute(PhpSetupTask(this, result, 2))
            }
            "isInstalled" -> {
                result.success(isInstalled())
            }
            "getPhpDir" -> {
                result.success(getPhpDir())
            }
            "getServerPort" -> {
                result.success(serverPort)
            }
            "getScriptsDir" -> {
                // getScriptsDir already catches its own failures; this outer catch falls back to
                // the same internal scripts directory.
                try {
                    val scriptsDir = getScriptsDir()
                    result.success(scriptsDir)
                } catch (e: Exception) {
                    android.util.Log.e("PhpPlugin", "getScriptsDir 失败: ${e.message}")
                    val fallbackDir = File(getPhpDir(), "scripts")
                    fallbackDir.mkdirs()
                    result.success(fallbackDir.absolutePath)
                }
            }
            "startServer" -> {
                // Missing arguments default to port 9980 and 4 instances; documentRoot may stay
                // null and is passed on as is.
                val port = call.argument<Int>("port") ?: 9980
                val instances = call.argument<Int>("instances") ?: 4
                val documentRoot = call.argument<String>("documentRoot")
                executor.execute(ServerClusterStarter(this, port, instances, documentRoot, result))
            }
            "stopServer" -> {
                // Runs on the calling thread and replies true even when nothing was running.
                stopAllServers()
                result.success(true)
            }
            "executeCode" -> {
                // Missing code becomes an empty string and is queued with selector 1.
                val code = call.argument<String>("code") ?: ""
                executor.execute(TaskRunnable(this, 1, code, result))
            }
            "isServerRunning" -> {
                result.success(serverRunning)
            }
            else -> {
                result.notImplemented()
            }
        }
    }


    fun isInstalled(): Boolean {
        val phpFile = File(getPhpBinaryPath())
        // True only when the binary exists and the process may execute it.
        return phpFile.exists() && phpFile.canExecute()
    }

    fun getPhpDir(): String {
        return File(context.filesDir, "php").absolutePath
    }

    fun getScriptsDir(): String {
        try {
            // The shared-storage directory is preferred. Failing to create it, or lacking write
            // access, throws into the catch, which falls back to filesDir/php/scripts.
            val externalScriptsDir = File("/storage/emulated/0/belrario/php-scripts")
            if (!externalScriptsDir.exists()) {
                if (!externalScriptsDir.mkdirs()) {
                    // mkdirs also returns false when the directory appeared in the meantime, so
                    // existence is checked again before failing.
                    if (!externalScriptsDir.exists()) {
                        throw Exception("无法创建外置存储目录")
                    }
                }
            }
            if (externalScriptsDir.canWrite()) {
                return externalScriptsDir.absolutePath
            } else {
                throw Exception("外置存储目录不可写")
            }
        } catch (e: Exception) {
            android.util.Log.w("PhpPlugin", "无法使用外置存储，回退到内部存储: ${e.message}")
            val internalScriptsDir = File(getPhpDir(), "scripts")
            if (!internalScriptsDir.exists()) {
                // The mkdirs result is ignored; the path is returned even when creation failed.
                internalScriptsDir.mkdirs()
            }
            return internalScriptsDir.absolutePath
        }
    }

    fun getPhpBinaryPath(): String {
        return File(getPhpDir(), "php").absolutePath
    }

    fun buildEnvironment(): Map<String, String> {
        val phpDir = getPhpDir()
        val libsDir = File(phpDir, "libs").absolutePath
        val scanDir = "$phpDir/conf.d"
        val tmpDir = context.cacheDir.absolutePath
        // PHPRC and PHP_INI_SCAN_DIR point php.ini lookup at phpDir and its conf.d.
        // LD_LIBRARY_PATH searches the bundled libs before the 64-bit and then the 32-bit system
        // libraries, e.g. <filesDir>/php/libs:/system/lib64:/system/lib.
        return mapOf(
            "PHPRC" to phpDir,
            "PHP_INI_SCAN_DIR" to scanDir,
            "HOME" to phpDir,
            "TMPDIR" to tmpDir,
            "LD_LIBRARY_PATH" to "$libsDir:/system/lib64:/system/lib"
        )
    }

    fun copyAssets() {
        try {
            val assetManager = context.assets
            val phpDir = File(getPhpDir())
            phpDir.mkdirs()
            
            // php.ini is copied only when absent, so edits to it survive. Its own try keeps a
            // missing asset from stopping the script copy below.
            try {
                assetManager.open("php/php.ini").use { inStream ->
                    val outFile = File(phpDir, "php.ini")
                    if (!outFile.exists()) {
                        FileOutputStream(outFile).use { outStream ->
                            inStream.copyTo(outStream)
                        }
                        android.util.Log.i("PhpPlugin", "复制配置文件: php.ini")
                    }
                }
            } catch (e: Exception) {
                android.util.Log.d("PhpPlugin", "assets 中没有 php.ini: ${e.message}")
            }
            
            try {
                val scriptsDir = File(getScriptsDir())
                scriptsDir.mkdirs()
                // list returns bare names, which are joined onto the asset path below; entries
                // without .php are skipped and existing files are not overwritten.
                val scripts = assetManager.list("php/scripts") ?: emptyArray()
                for (script in scripts) {
                    if (script.endsWith(".php")) {
                        val outFile = File(scriptsDir, script)
                        if (!outFile.exists()) {
                            assetManager.open("php/scripts/$script").use { inStream ->
                                FileOutputStream(outFile).use { outStream ->
                                    inStream.copyTo(outStream)
                                }
                            }
                            android.util.Log.i("PhpPlugin", "复制示例脚本: $script")
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.d("PhpPlugin", "复制示例脚本失败: ${e.message}")
            }
        } catch (e: Exception) {
            android.util.Log.w("PhpPlugin", "复制配置文件失败: ${e.message}")
        }
    }

    /**
     * 确保系统脚本和 index.php 存在
     */
    fun ensureSystemScripts(scriptsDir: File) {
        try {
            if (!scriptsDir.exists()) scriptsDir.mkdirs()
            val assetManager = context.assets
            // A null listing returns early and skips the index.php step below.
            val scripts = assetManager.list("php/scripts") ?: return
            for (script in scripts) {
                if (!script.endsWith(".php")) continue
                val dest = File(scriptsDir, script)
                if (!dest.exists()) {
                    // Each copy has its own try, so one failed script does not stop the rest.
                    try {
                        assetManager.open("php/scripts/$script").use { input ->
                            FileOutputStream(dest).use { output ->
                                input.copyTo(output)
                            }
                        }
                        android.util.Log.i("PhpPlugin", "创建脚本: $script -> ${scriptsDir.absolutePath}")
                    } catch (e: Exception) {
                        android.util.Log.w("PhpPlugin", "复制脚本失败: $script - ${e.message}")
                    }
                }
            }
            val indexFile = File(scriptsDir, "index.php")
            // When no asset supplied index.php, a small script is written that answers with JSON
            // holding status, message, PHP version, platform and time.
            if (!indexFile.exists()) {
                try {
                    // trimIndent strips the shared indentation, so the file starts exactly with
                    // <?php.
                    val code = """
                        <?php
                        header('Content-Type: application/json; charset=utf-8');
                        echo json_encode([
                            'status' => 'ok',
                            'message' => 'PHP 服务运行正常',
                            'version' => PHP_VERSION,
                            'platform' => 'Android',
                            'time' => date('Y-m-d H:i:s')
                        ], JSON_UNESCAPED_UNICODE);
                    """.trimIndent()
                    // Kotlin's toByteArray encodes UTF-8 by default, matching the charset in the
                    // header.
                    indexFile.outputStream().use { it.write(code.toByteArray()) }
                } catch (e: Exception) {
                    android.util.Log.w("PhpPlugin", "创建 index.php 失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("PhpPlugin", "ensureSystemScripts 失败: ${e.message}")
        }
    }

    fun stopAllServers() {
        // With no processes nothing happens, and serverRunning and activeInstances are left
        // unchanged.
        if (processes.isNotEmpty()) {
            android.util.Log.i("PhpPlugin", "停止 PHP 服务器集群...")
            for (proc in processes) {
                // destroy asks each process to end and does not wait for it to exit.
                proc.destroy()
            }
            processes.clear()
            activeInstances.clear()
            serverRunning = false
            android.util.Log.i("PhpPlugin", "所有实例已停止")
        }
    }

}
