/*
 * Runs one of three PHP runtime jobs off the main thread for a plugin and reports the outcome to a
 * method result by posting to the plugin's main handler. Type 0 runs the binary with --version and
 * replies with its trimmed output or null; type 1 runs it with -m and replies with the listed
 * module names or an empty list. Any other type installs the runtime: when an executable binary
 * already exists it only copies assets, otherwise it downloads an archive, checks its size,
 * extracts it, sets permissions, copies assets and writes system scripts, reporting progress
 * through a CallbackAdapter chain and replying with a boolean.
 */
package app.php;

import android.content.Context;
import android.util.Log;

import channel.MethodResult;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlin.io.TextStreamsKt;

public final class PhpSetupTask implements Runnable {

    /**
     * Selects the job done by run; the host's paths, environment and main handler serve all three.
     */
    public final int type;
    public final PhpPlugin host;
    public final MethodResult callback;

    public PhpSetupTask(PhpPlugin plugin, MethodResult methodResult, int type) {
        this.type = type;
        this.host = plugin;
        this.callback = methodResult;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Stays null when PHP is not installed or the command fails, and that null is what
                // the caller receives.
                String version = null;
                if (host.isInstalled()) {
                    try {
                        // Stderr is merged into stdout so a single reader sees all output and the
                        // process cannot block on an unread error pipe.
                        ProcessBuilder builder = new ProcessBuilder(host.getPhpBinaryPath(), "--version").directory(new File(host.getPhpDir())).redirectErrorStream(true);
                        Map<String, String> environment = builder.environment();
                        // Copies the plugin's variables over the inherited environment, replacing
                        // any variable of the same name.
                        for (Map.Entry<String, String> entry : host.buildEnvironment().entrySet()) {
                            environment.put(entry.getKey(), entry.getValue());
                        }
                        Process process = builder.start();
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charsets.UTF_8))) {
                            // Output is read to the end of the stream before waitFor, so the
                            // process is not left waiting on a full pipe.
                            String output = TextStreamsKt.readText(reader);
                            process.waitFor();
                            version = StringsKt.trim(output).toString();
                        } finally {
                            // The process is destroyed even when reading or waiting throws; that
                            // exception then reaches the outer catch and is logged.
                            process.destroy();
                        }
                    } catch (Exception e) {
                        Log.e("PhpPlugin", "\u83b7\u53d6 PHP \u7248\u672c\u5931\u8d25: " + e.getMessage());
                    }
                }
                host.mainHandler.post(new SuccessReplyTask(this.callback, version, 0));
                break;
            case 1:
                // Reply sent when PHP is not installed or the listing fails.
                List<String> extensions = CollectionsKt.emptyList();
                if (host.isInstalled()) {
                    try {
                        ProcessBuilder builder = new ProcessBuilder(host.getPhpBinaryPath(), "-m").directory(new File(host.getPhpDir())).redirectErrorStream(true);
                        Map<String, String> environment = builder.environment();
                        for (Map.Entry<String, String> entry : host.buildEnvironment().entrySet()) {
                            environment.put(entry.getKey(), entry.getValue());
                        }
                        Process process = builder.start();
                        String output;
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charsets.UTF_8))) {
                            output = TextStreamsKt.readText(reader);
                            process.waitFor();
                        } finally {
                            process.destroy();
                        }
                        // Splits on newline only; a trailing carriage return on each line is
                        // removed by the trim below.
                        List<String> lines = StringsKt.split(output, new String[]{"\n"}, false, 0);
                        // skip blank lines and section headers such as "[PHP Modules]"
                        ArrayList<String> names = new ArrayList<>();
                        for (String line : lines) {
                            String name = StringsKt.trim(line).toString();
                            if (name.length() > 0 && !name.startsWith("[")) {
                                names.add(name);
                            }
                        }
                        extensions = names;
                    } catch (Exception e) {
                        Log.e("PhpPlugin", "\u83b7\u53d6\u6269\u5c55\u5217\u8868\u5931\u8d25: " + e.getMessage());
                    }
                }
                host.mainHandler.post(new SuccessReplyTask(this.callback, extensions, 1));
                break;
            default:
                // Progress reporter for the install: each call posts a percentage to the main
                // thread.
                CallbackAdapter callbackAdapter = new CallbackAdapter(host, 1);
                File phpDir = new File(host.getPhpDir());
                File phpBinary = new File(host.getPhpBinaryPath());
                boolean success = true;
                // An existing executable binary skips the download entirely and reports 100 at
                // once.
                if (phpBinary.exists() && phpBinary.canExecute()) {
                    host.copyAssets();
                    callbackAdapter.invoke(100);
                } else {
                    try {
                        phpDir.mkdirs();
                        Log.i("PhpPlugin", "\u5f00\u59cb\u4e0b\u8f7d PHP \u8fd0\u884c\u65f6...");
                        callbackAdapter.invoke(5);
                        String url = host.downloadUrl;
                        // A null or blank configured address falls back to the built-in one.
                        if (url == null || StringsKt.isBlank(url)) {
                            url = "https://raw.githubusercontent.com/sample-owner/sample-release/main/php/php-android-arm64.tar.gz";
                        }
                        Context context = host.context;
                        // Throws UninitializedPropertyAccessException when the plugin has no
                        // context yet; the outer catch turns that into a false result.
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        File archive = new File(context.getCacheDir(), "php-runtime.tar.gz");
                        boolean downloaded = false;
                        try {
                            Log.i("PhpPlugin", "\u5c1d\u8bd5\u4e0b\u8f7d: " + url);
                            // Download progress goes through a type 0 adapter, so it fills only
                            // the 5 to 70 range of the overall progress.
                            PhpPlugin.downloadFile(url, archive, new CallbackAdapter(callbackAdapter, 0));
                            // anything under 30 MB is treated as a truncated download
                            if (archive.length() >= 31457280L) {
                                downloaded = true;
                            } else {
                                Log.w("PhpPlugin", "\u4e0b\u8f7d\u6587\u4ef6\u8fc7\u5c0f\uff0c\u53ef\u80fd\u4e0d\u5b8c\u6574: " + archive.length() + " bytes");
                                // A too-short file is removed from the cache directory before the
                                // install is reported as failed.
                                archive.delete();
                            }
                        } catch (Exception e) {
                            Log.w("PhpPlugin", "\u4e0b\u8f7d\u5931\u8d25: " + e.getMessage());
                            archive.delete();
                        }
                        if (!downloaded) {
                            Log.e("PhpPlugin", "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u66f4\u6362\u4e0b\u8f7d\u94fe\u63a5");
                            // Drops the progress back to 0 so the caller sees that the install did
                            // not finish.
                            callbackAdapter.invoke(0);
                            success = false;
                        } else {
                            callbackAdapter.invoke(70);
                            Log.i("PhpPlugin", "\u89e3\u538b PHP \u8fd0\u884c\u65f6...");
                            PhpPlugin.extractArchive(archive, phpDir);
                            callbackAdapter.invoke(85);
                            // Success is then judged by whether the expected binary path exists.
                            PhpPlugin.locatePhpBinary(phpDir);
                            if (phpBinary.exists()) {
                                phpBinary.setExecutable(true);
                                File libsDir = new File(phpDir, "libs");
                                if (libsDir.exists() && libsDir.isDirectory()) {
                                    File[] libs = libsDir.listFiles();
                                    if (libs != null) {
                                        for (File lib : libs) {
                                            String name = lib.getName();
                                            // Matches plain and versioned library names, for
                                            // example libfoo.so and libfoo.so.1.
                                            if (name.endsWith(".so") || name.contains(".so.")) {
                                                // Passing false for owner-only grants read and
                                                // execute to every user, not just the app.
                                                lib.setReadable(true, false);
                                                lib.setExecutable(true, false);
                                            }
                                        }
                                    }
                                    Log.i("PhpPlugin", "\u5171\u4eab\u5e93\u6743\u9650\u5df2\u8bbe\u7f6e");
                                }
                                callbackAdapter.invoke(90);
                                host.copyAssets();
                                try {
                                    // A failure writing the system scripts is logged but does not
                                    // fail the install.
                                    host.ensureSystemScripts(new File(host.getScriptsDir()));
                                } catch (Exception e) {
                                    Log.e("PhpPlugin", "createDefaultIndexPhp \u5931\u8d25: " + e.getMessage());
                                }
                                Log.i("PhpPlugin", "PHP \u8fd0\u884c\u65f6\u5b89\u88c5\u6210\u529f\uff01");
                                callbackAdapter.invoke(100);
                            } else {
                                Log.e("PhpPlugin", "PHP \u4e8c\u8fdb\u5236\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u89e3\u538b\u53ef\u80fd\u5931\u8d25");
                                success = false;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("PhpPlugin", "\u5b89\u88c5 PHP \u5931\u8d25: " + e.getMessage());
                        e.printStackTrace();
                        success = false;
                    }
                }
                // success stays true on the existing-binary path or when extraction produced the
                // binary; each failure path above sets it to false.
                host.mainHandler.post(new ResultPoster(this.callback, success, 0));
                break;
        }
    }
}
