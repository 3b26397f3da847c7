/*
 * Runs one of many unrelated jobs chosen by kind, giving target, argument and callback a different
 * meaning in each branch, so the constructor arguments must match the types the chosen branch
 * casts them to. Kind 0 dispatches a method-channel call to SpiderPlugin operations, and kind 1
 * runs a PHP snippet in a child process; both post their replies to the plugin's mainHandler
 * instead of answering in place. Kind 3 forwards a call over a host's channel, kind 11 starts
 * emoji font metadata loading on a given executor, and the default branch turns an external tool's
 * output into metadata. The other kinds hand their three values on to other code.
 */
package app.php;

import kotlin.collections.MapsKt;
import util.Joiner;
import channel.MethodResult;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.Pair;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;


import callback.LoaderCallback;

import metadata.FontMetadataLoader;
import metadata.LoadCallback;
import metadata.MetadataLoader;

import android.media.AudioTrack;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.c0_2;
import androidx.media3.common.Format;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.KeyRequestInfo;
import androidx.recyclerview.widget.y_2;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.belrario.jar.JarLoader;
import com.belrario.thunder.ThunderPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.external.ExternalParser;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run: kinds 0 to 11 have their own branches, and any other value takes
     * the default parsing branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object callback;

    public TaskRunnable(Object target, int kind, Object argument, Object callback) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0: target is the MethodCall, argument is the SpiderPlugin, and callback is
                // the MethodResult.
                MethodCall request = (MethodCall) this.target;
                SpiderPlugin plugin = (SpiderPlugin) this.argument;
                Handler mainHandler = plugin.mainHandler;
                MethodResult res = (MethodResult) this.callback;
                try {
                    String method = request.method;
                    // A null method name would throw in the string switch, so it is treated like
                    // an unknown method and answered as not implemented.
                    if (method != null) {
                        Map<String, Object> data;
                        // Each recognized case leaves a result map in data. Static SpiderPlugin
                        // helpers take the request, while the action, proxy, jar-loading and
                        // permission cases use the plugin instance.
                        switch (method) {
                            case "searchContent":
                                data = SpiderPlugin.searchContent(request);
                                break;
                            case "action":
                                data = plugin.action(request);
                                break;
                            case "stopGoProxy":
                                data = plugin.stopGoProxy();
                                break;
                            case "markSpiderCrashed":
                                data = SpiderPlugin.markSpiderCrashed(request);
                                break;
                            case "playerContent":
                                data = SpiderPlugin.playerContent(request);
                                break;
                            case "isSpiderCrashed":
                                data = SpiderPlugin.isSpiderCrashed(request);
                                break;
                            case "getCrashedSpiderCount":
                                int count = JarLoader.get().getCrashedSpiderCount();
                                data = MapsKt.mapOf(new Pair("success", true), new Pair("count", count));
                                break;
                            case "isGoProxyRunning":
                                Process goProxy = plugin.goProxyProcess;
                                // Reports running only when a process was stored and is still
                                // alive; a null process gives false.
                                boolean running = goProxy != null && goProxy.isAlive();
                                data = MapsKt.mapOf(new Pair("success", true), new Pair("running", running));
                                break;
                            case "categoryContent":
                                data = SpiderPlugin.categoryContent(request);
                                break;
                            case "startGoProxy":
                                data = plugin.startGoProxy(request);
                                break;
                            case "loadJar":
                                data = plugin.loadJar(request);
                                break;
                            case "homeVideoContent":
                                data = SpiderPlugin.homeVideoContent(request);
                                break;
                            case "setRecent":
                                data = SpiderPlugin.setRecent(request);
                                break;
                            case "homeContent":
                                data = SpiderPlugin.homeContent(request);
                                break;
                            case "clearCrashedSpiders":
                                JarLoader.get().clearCrashedSpiders();
                                data = MapsKt.mapOf(new Pair("success", true), new Pair("message", "Crashed spiders cleared"));
                                break;
                            case "clearAll":
                                JarLoader.get().clear();
                                data = MapsKt.mapOf(new Pair("success", true), new Pair("message", "All spiders cleared"));
                                break;
                            case "getProxyUrl":
                                data = SpiderPlugin.getProxyUrl();
                                break;
                            case "refreshPermissions":
                                plugin.refreshPermissions();
                                data = MapsKt.mapOf(new Pair("success", true), new Pair("message", "Permissions refreshed"));
                                break;
                            case "destroySpider":
                                data = SpiderPlugin.destroySpider(request);
                                break;
                            case "detailContent":
                                data = SpiderPlugin.detailContent(request);
                                break;
                            default:
                                // Unknown names return without a data reply; ResultReplyTask kind
                                // 0 answers notImplemented.
                                mainHandler.post(new ResultReplyTask(res, 0));
                                return;
                        }
                        // Every reply, success or failure, is posted to mainHandler rather than
                        // sent on this thread.
                        mainHandler.post(new SuccessReplyTask(res, data, 0));
                        return;
                    }
                    mainHandler.post(new ResultReplyTask(res, 0));
                    return;
                } catch (Throwable e) {
                    // Any Throwable from a handler, errors included, is caught here and posted
                    // together with the result as kind 3 of the other TaskRunnable class.
                    mainHandler.post(new app.task.TaskRunnable(res, e, 3));
                    return;
                }
            case 1:
                // Kind 1: target is the PhpPlugin, argument is the PHP code string, and callback
                // is the MethodResult. Every path answers with a single textOutputOrError map
                // posted to the plugin's mainHandler.
                PhpPlugin phpPlugin = (PhpPlugin) this.target;
                String command = (String) this.argument;
                MethodResult result = (MethodResult) this.callback;
                Map<String, Object> reply;
                // Without an installed PHP binary, no process is started and an error text is sent
                // instead.
                if (!phpPlugin.isInstalled()) {
                    reply = MapsKt.mapOf(new Pair("textOutputOrError", "Error: PHP 未安装"));
                    phpPlugin.mainHandler.post(new app.task.TaskRunnable(result, reply, 4));
                    return;
                }
                try {
                    // The code is passed to the binary with -r and runs in the plugin's PHP
                    // directory. The plugin's environment entries are put over the inherited ones,
                    // replacing any that share a key.
                    ProcessBuilder builder = new ProcessBuilder(phpPlugin.getPhpBinaryPath(), "-r", command).directory(new File(phpPlugin.getPhpDir()));
                    Map<String, String> environment = builder.environment();
                    for (Map.Entry<String, String> entry : phpPlugin.buildEnvironment().entrySet()) {
                        environment.put(entry.getKey(), entry.getValue());
                    }
                    Process process = builder.start();
                    InputStream inputStream = process.getInputStream();
                    InputStream errorStream = process.getErrorStream();
                    // stderr is read beside stdout, so that a full stderr pipe cannot stall the child
                    FutureTask<String> errorRead = new FutureTask<>(() -> TextStreamsKt.readText(new BufferedReader(new InputStreamReader(errorStream, Charsets.UTF_8))));
                    new Thread(errorRead).start();
                    // stdout is read on this thread until it closes. get() then blocks until the
                    // stderr thread finishes, and waitFor runs only after both streams are
                    // drained.
                    String textOutput = TextStreamsKt.readText(new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8)));
                    String errorOutput = errorRead.get();
                    process.waitFor();
                    // stdout and stderr are joined with no separator, then trimmed. Example:
                    // stdout "42\n" with stderr "" gives "42"; stdout "a\n" with stderr "warn\n"
                    // gives "a\nwarn".
                    String output = StringsKt.trim(textOutput + errorOutput).toString();
                    reply = MapsKt.mapOf(new Pair("textOutputOrError", output));
                    phpPlugin.mainHandler.post(new app.task.TaskRunnable(result, reply, 4));
                    return;
                } catch (Exception e) {
                    // A failure to start or read the process, a failed stderr read, or an
                    // interrupted wait is reported as text prefixed with "Error: " rather than as
                    // a channel error.
                    String errorMsg = Joiner.concat("Error: ", e.getMessage());
                    reply = MapsKt.mapOf(new Pair("textOutputOrError", errorMsg));
                    phpPlugin.mainHandler.post(new app.task.TaskRunnable(result, reply, 4));
                    return;
                }

            case 2:
                // Kind 2 hands the plugin, the magnet string and the channel result to
                // ThunderPlugin.runParseMagnet.
                ThunderPlugin.runParseMagnet((ThunderPlugin) this.target, (String) this.argument, (MethodChannel.Result) this.callback);
                return;
            case 3:
                // Kind 3: target is the host, argument is the method name, and callback holds the
                // call arguments. The call is sent with no result listener and is skipped silently
                // while the host has no channel.
                host.ChannelHost channelHost = (host.ChannelHost) this.target;
                String methodName = (String) this.argument;
                Object arguments = this.callback;
                MethodChannel channel = channelHost.channel;
                if (channel != null) {
                    channel.invokeMethod(methodName, arguments, null);
                    return;
                }
                return;
            case 4:
                ViewGroup container = (ViewGroup) this.target;
                View view = (View) this.argument;
                androidx.fragment.app.f_2 fragment = (androidx.fragment.app.f_2) this.callback;
                // Kind 4 first ends the container's transition for the view, then calls c with the
                // fragment on the object held in the fragment's c.a field.
                container.endViewTransition(view);
                c0_2 operation = (c0_2) fragment.c.a;
                operation.c(fragment);
                return;
            case 5:
                // Kinds 5 to 10 only cast their three values and pass them, in order, to the
                // static helper for that kind.
                Util.c((ListenableFuture) this.target, (SettableFuture) this.argument, (AsyncFunction) this.callback);
                return;
            case 6:
                Util.a((SettableFuture) this.target, (Runnable) this.argument, this.callback);
                return;
            case 7:
                AudioRendererEventListener.EventDispatcher.i((AudioRendererEventListener.EventDispatcher) this.target, (Format) this.argument, (DecoderReuseEvaluation) this.callback);
                return;
            case 8:
                AudioTrackAudioOutput.a((AudioTrack) this.target, (Handler) this.argument, (ListenerSet) this.callback);
                return;
            case 9:
                DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher) this.target, (DrmSessionEventListener) this.argument, (Exception) this.callback);
                return;
            case 10:
                DrmSessionEventListener.EventDispatcher.f((DrmSessionEventListener.EventDispatcher) this.target, (DrmSessionEventListener) this.argument, (KeyRequestInfo) this.callback);
                return;
            case 11:
                // Kind 11: target supplies the context, argument is the loader callback, and
                // callback is the executor that loading is to use.
                loader.BackgroundLoader backgroundLoader = (loader.BackgroundLoader) this.target;
                LoaderCallback loaderCallback = (LoaderCallback) this.argument;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.callback;
                try {
                    y_2 fontRequestEmojiCompatConfig = config.DefaultConfigFactory.create(backgroundLoader.context);
                    if (fontRequestEmojiCompatConfig != null) {
                        FontMetadataLoader metadataLoader = (FontMetadataLoader) fontRequestEmojiCompatConfig.b;
                        // The executor is set under the metadata loader's lock before load is
                        // called, so it is in place when loading starts.
                        synchronized (metadataLoader.lock) {
                            metadataLoader.executor = threadPoolExecutor;
                        }
                        ((MetadataLoader) fontRequestEmojiCompatConfig.b).load(new LoadCallback(loaderCallback, threadPoolExecutor));
                        return;
                    }
                    // A missing config is thrown into the catch below, so it takes the same
                    // failure path as an error raised while loading.
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable e) {
                    // On failure, whether from a missing config or from load itself, onFailed
                    // receives the cause and the executor is shut down.
                    loaderCallback.onFailed(e);
                    threadPoolExecutor.shutdown();
                    return;
                }

            default:
                // Each line of the tool's output that an extraction pattern matches becomes metadata;
                // the others go to the ignored-line consumer.
                ExternalParser parser = (ExternalParser) this.target;
                Metadata metadata = (Metadata) this.callback;
                // Default branch: target is the ExternalParser, argument is the output stream, and
                // callback is the Metadata to fill. The stream is read as UTF-8 lines and closed
                // on exit. An IOException ends reading quietly, keeping any entries already added.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader((InputStream) this.argument, java.nio.charset.StandardCharsets.UTF_8))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        boolean matched = false;
                        // Every pattern is tried on each line, so one line can add several
                        // entries. A pattern with a non-empty name stores group 1 under that name,
                        // while one with a null or empty name takes the key from group 1 and the
                        // value from group 2. Example: "Duration: (\\S+)" named "duration" adds
                        // duration=12s for "Duration: 12s", and an unnamed "(\\w+)=(\\w+)" adds
                        // rate=44100 for "rate=44100".
                        for (Map.Entry<java.util.regex.Pattern, String> entry : parser.getMetadataExtractionPatterns().entrySet()) {
                            java.util.regex.Matcher matcher = entry.getKey().matcher(line);
                            if (matcher.find()) {
                                matched = true;
                                if (entry.getValue() != null && !entry.getValue().equals("")) {
                                    metadata.add(entry.getValue(), matcher.group(1));
                                } else {
                                    metadata.add(matcher.group(1), matcher.group(2));
                                }
                            }
                        }
                        if (!matched) {
                            parser.getIgnoredLineConsumer().consume(line);
                        }
                    }
                } catch (java.io.IOException ignored) {
                }
                return;
        }
    }
}
