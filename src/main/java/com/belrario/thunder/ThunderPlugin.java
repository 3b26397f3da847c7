/*
 * Bridges a Flutter method channel to the Xunlei download library, so Dart code can list the media
 * files inside a magnet link and get a local URL that plays one of them. onMethodCall checks
 * arguments on the calling thread, then queues the slow work on one single-threaded executor, so
 * parse, play, stop and release jobs run one after another in arrival order. Each background job
 * polls the library's task status with sleeps, bounded at about 30 seconds, and posts its success
 * or error back through mainHandler. The one piece of shared state is currentTaskId, the playback
 * task, which a new play request, stopTask and release each delete before going on.
 */
package com.belrario.thunder;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.xunlei.downloadlib.ThunderInit;
import com.xunlei.downloadlib.ThunderPath;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.GetTaskId;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor.DefaultBinaryMessenger;

/**
 * 迅雷 SDK Flutter 插件
 * 提供 Android 端原生实现
 */
public class ThunderPlugin implements MethodCallHandler {
    /**
     * Must match the channel name used on the Dart side; both registerWith variants bind to it.
     */
    private static final String CHANNEL_NAME = "com.belrario/thunder";
    private static final String TAG = "ThunderPlugin";

    /**
     * Set by whichever registerWith variant created this instance; the FlutterEngine-only variant
     * leaves it null when reflection fails.
     */
    private Context context;
    private MethodChannel channel;
    /**
     * One worker thread, so queued jobs never overlap and currentTaskId is only read or written
     * from this thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Replies are posted here because Flutter Result callbacks must run on the platform main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 当前播放的任务 ID
    private GetTaskId currentTaskId;

    /**
     * 注册插件（使用 FlutterEngine）
     */
    public static void registerWith(FlutterEngine binding) {
        ThunderPlugin plugin = new ThunderPlugin();

        android.content.Context context = null;
        try {
            // getContext is looked up by reflection, so if the engine has no such method or the
            // call throws, only a warning is logged and registration continues with a null
            // context.
            java.lang.reflect.Method getContextMethod =
                FlutterEngine.class.getMethod("getContext");
            context = (android.content.Context) getContextMethod.invoke(binding);
        } catch (Exception e) {
            Log.w(TAG, "无法从 FlutterEngine 获取 Context: " + e.getMessage());
        }
        // Unlike the variant that takes a Context, this one does not call ThunderInit.set or
        // ThunderPath.init.
        plugin.context = context;

        plugin.channel = new MethodChannel(
            (DefaultBinaryMessenger) binding.dartExecutor.binaryMessenger, CHANNEL_NAME);
        plugin.channel.setMethodCallHandler(plugin);

        Log.d(TAG, "ThunderPlugin 已注册");
    }

    /**
     * 注册插件（带 Context）
     */
    public static void registerWith(FlutterEngine binding, Context context) {
        ThunderPlugin plugin = new ThunderPlugin();
        plugin.context = context;

        // Library setup runs before the channel handler is set, so no call can arrive before
        // ThunderInit and ThunderPath have the context and its cache directory.
        ThunderInit.set(context);
        ThunderPath.init(context.getCacheDir());

        plugin.channel = new MethodChannel(
            (DefaultBinaryMessenger) binding.dartExecutor.binaryMessenger, CHANNEL_NAME);
        plugin.channel.setMethodCallHandler(plugin);

        Log.d(TAG, "ThunderPlugin 已注册（使用 Context）");
    }

    // ==================== MethodCallHandler ====================

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        Log.d(TAG, "收到方法调用: " + call.method);

        // isSupported answers synchronously; the other known names either reject bad arguments at
        // once or reply later from the worker, and any other name gets notImplemented.
        switch (call.method) {
            case "isSupported":
                result.success(isSupported());
                break;

            case "parseMagnet":
                parseMagnet(call, result);
                break;

            case "getPlayUrl":
                getPlayUrl(call, result);
                break;

            case "stopTask":
                stopTask(result);
                break;

            case "release":
                release(result);
                break;

            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 检查迅雷 SDK 是否可用
     */
    private boolean isSupported() {
        // Loading the native library is the availability test: true when System.loadLibrary
        // succeeds, false on UnsatisfiedLinkError. A repeat call after a successful load just
        // returns true again.
        try {
            System.loadLibrary("xl_thunder_sdk");
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "迅雷 SDK 不可用: " + e.getMessage());
            return false;
        }
    }

    /**
     * 解析磁力链接
     */
    private void parseMagnet(MethodCall call, Result result) {
        final String url = (String) call.argument("url");
        // Null and empty URLs are rejected on the calling thread before anything is queued.
        if (url == null || url.isEmpty()) {
            result.error("INVALID_URL", "URL 不能为空", null);
            return;
        }

        // Queued on the same executor as play, stop and release, so a parse waits behind any of
        // them already pending.
        executor.execute(new app.php.TaskRunnable(this, 2, url, result));
    }

    /**
     * Blocks for up to about 30 seconds of polling, then answers result through plugin.mainHandler
     * with a list of maps or a PARSE_ERROR.
     */
    public static void runParseMagnet(ThunderPlugin plugin, String url, Result result) {
            try {
                Log.d(TAG, "开始解析磁力链接: " + url);
                // The folder name is the MD5 hex of the URL, so the same link always maps to the
                // same folder.
                File tempDir = ThunderPath.thunder(plugin.md5(url));
                GetTaskId parseTaskId = XLTaskHelper.get().parse(url, tempDir);

                // 等待解析完成（状态 2），最多约 30 秒
                int interval = 100;
                int waited = 0;
                // Polls every 100 ms, so at most 300 sleeps before waited reaches 30000. A timeout
                // ends the loop without an error; the torrent lookup is tried anyway, and if it
                // throws, the catch below reports PARSE_ERROR.
                while (XLTaskHelper.get().getTaskInfo(parseTaskId).getTaskStatus() != 2
                        && waited < 30000) {
                    SystemClock.sleep(interval);
                    waited += interval;
                }

                List<TorrentFileInfo> medias = parsedMedias(parseTaskId);
                // The library's TorrentFileInfo objects are copied into HashMaps keyed by plain
                // strings before being sent over the channel.
                ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                for (TorrentFileInfo info : medias) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("name", info.getFileName());
                    map.put("size", info.getFileSize());
                    // This index is the value getPlayUrl later matches against getFileIndex.
                    map.put("index", info.getFileIndex());
                    map.put("ext", info.getExt());
                    map.put("sizeText", info.getSize());
                    list.add(map);
                }

                // 停止解析任务
                XLTaskHelper.get().stopTask(parseTaskId);
                Log.d(TAG, "解析完成，找到 " + list.size() + " 个媒体文件");
                plugin.mainHandler.post(new app.task.TaskRunnable(result, list, 5));
            } catch (Exception e) {
                Log.e(TAG, "解析磁力链接失败", e);
                plugin.mainHandler.post(() -> result.error("PARSE_ERROR", e.getMessage(), null));
            }
    }

    /**
     * Sends the parsed list as the success value; like every reply here it has to run on the main
     * thread.
     */
    public static void replyMagnetFiles(Result result, ArrayList<HashMap<String, Object>> list) {
        result.success(list);
    }

    /**
     * 获取播放 URL
     */
    private void getPlayUrl(MethodCall call, Result result) {
        final String url = (String) call.argument("url");
        final Integer indexValue = (Integer) call.argument("index");

        if (url == null || url.isEmpty()) {
            result.error("INVALID_URL", "URL 不能为空", null);
            return;
        }

        // A missing index becomes 0; in the magnet:? branch an index that matches no media file
        // falls back to the first one.
        final int index = indexValue != null ? indexValue : 0;

        executor.execute(() -> {
            try {
                Log.d(TAG, "开始获取播放URL: " + url + ", index=" + index);

                // 停止之前的任务
                if (currentTaskId != null) {
                    // The previous playback task is deleted before any new link is handled, even
                    // one that later fails, so at most one playback task is held at a time.
                    XLTaskHelper.get().deleteTask(currentTaskId);
                    currentTaskId = null;
                }

                // 创建临时文件
                File tempDir = ThunderPath.thunder(md5(url));

                // This form carries a torrent file path in the URI path plus name and index query
                // parameters; a missing or non-numeric index makes parseInt throw, reported as
                // PLAY_ERROR.
                if (url.startsWith("magnet://")) {
                    // 内部磁力链接格式
                    Uri uri = Uri.parse(url);
                    // The torrent's own folder doubles as the download folder, which is why the
                    // played file is later looked up there by name.
                    File torrentFile = new File(uri.getPath());
                    String name = uri.getQueryParameter("name");
                    int fileIndex = Integer.parseInt(uri.getQueryParameter("index"));

                    // 添加种子任务
                    currentTaskId = XLTaskHelper.get().addTorrentTask(
                        torrentFile, torrentFile.getParentFile(), fileIndex);

                    // 等待任务就绪：状态 3 为失败，非 0 即可播放，最多约 30 秒
                    for (int taskWaited = 0; ; taskWaited += 300) {
                        // Polls at taskWaited 0, 300, ..., 30000, up to 101 checks with 300 ms
                        // sleeps between. Status is checked before the timeout, so a task that
                        // becomes ready on the last poll still succeeds.
                        XLTaskInfo taskInfo =
                            XLTaskHelper.get().getBtSubTaskInfo(currentTaskId, fileIndex).mTaskInfo;

                        if (taskInfo.mTaskStatus == 3) {
                            throw new Exception(taskInfo.getErrorMsg());
                        }
                        if (taskInfo.mTaskStatus != 0) {
                            break;
                        }
                        if (taskWaited >= 30000) {
                            throw new Exception("等待任务就绪超时");
                        }
                        SystemClock.sleep(300);
                    }

                    // The local URL comes from the saved file's path in the torrent folder, not
                    // from the task id.
                    String playUrl = XLTaskHelper.get().getLocalUrl(
                        new File(torrentFile.getParent(), name));
                    Log.d(TAG, "获取到播放URL: " + playUrl);
                    mainHandler.post(() -> result.success(playUrl));

                } else if (url.startsWith("magnet:?")) {
                    // 标准磁力链接
                    GetTaskId parseTaskId = XLTaskHelper.get().parse(url, tempDir);

                    // 等待解析完成（状态 2），最多约 30 秒
                    int interval = 100;
                    int waited = 0;
                    // Same bounded 100 ms poll as runParseMagnet; on timeout it falls through to
                    // the lookup.
                    while (XLTaskHelper.get().getTaskInfo(parseTaskId).getTaskStatus() != 2
                            && waited < 30000) {
                        SystemClock.sleep(interval);
                        waited += interval;
                    }

                    List<TorrentFileInfo> medias = parsedMedias(parseTaskId);

                    // An empty list stops the parse task before failing with PLAY_ERROR.
                    if (medias.isEmpty()) {
                        XLTaskHelper.get().stopTask(parseTaskId);
                        throw new Exception("没有找到可播放的媒体文件");
                    }

                    // 找到指定的文件
                    TorrentFileInfo targetFile = null;
                    // Example: with media indexes 1 and 4, a request for 4 uses the second entry;
                    // a request for 0 matches neither, so medias.get(0), the one with index 1, is
                    // used.
                    for (TorrentFileInfo info : medias) {
                        if (info.getFileIndex() == index) {
                            targetFile = info;
                            break;
                        }
                    }
                    if (targetFile == null) {
                        targetFile = medias.get(0);
                    }

                    // 停止解析任务
                    XLTaskHelper.get().stopTask(parseTaskId);

                    // 添加播放任务
                    Uri uri = Uri.parse(targetFile.getPlayUrl());
                    File torrentFile = new File(uri.getPath());
                    String name = uri.getQueryParameter("name");
                    int fileIndex = Integer.parseInt(uri.getQueryParameter("index"));

                    currentTaskId = XLTaskHelper.get().addTorrentTask(
                        torrentFile, torrentFile.getParentFile(), fileIndex);

                    for (int taskWaited = 0; ; taskWaited += 300) {
                        XLTaskInfo taskInfo =
                            XLTaskHelper.get().getBtSubTaskInfo(currentTaskId, fileIndex).mTaskInfo;

                        if (taskInfo.mTaskStatus == 3) {
                            throw new Exception(taskInfo.getErrorMsg());
                        }
                        if (taskInfo.mTaskStatus != 0) {
                            break;
                        }
                        if (taskWaited >= 30000) {
                            throw new Exception("等待任务就绪超时");
                        }
                        SystemClock.sleep(300);
                    }

                    String playUrl = XLTaskHelper.get().getLocalUrl(
                        new File(torrentFile.getParent(), name));
                    Log.d(TAG, "获取到播放URL: " + playUrl);
                    mainHandler.post(() -> result.success(playUrl));

                } else if (url.startsWith("ed2k://") || url.startsWith("thunder://") ||
                          url.startsWith("ftp://")) {
                    // 普通下载链接
                    currentTaskId = XLTaskHelper.get().addThunderTask(url, tempDir);
                    // No readiness wait on this path: the local URL for the task's save file is
                    // returned as soon as the task is added.
                    String playUrl = XLTaskHelper.get().getLocalUrl(currentTaskId.getSaveFile());
                    Log.d(TAG, "获取到播放URL: " + playUrl);
                    mainHandler.post(() -> result.success(playUrl));

                } else {
                    // Any other scheme, http included, ends as PLAY_ERROR with the link in the
                    // message.
                    throw new Exception("不支持的链接类型: " + url);
                }

            } catch (Exception e) {
                Log.e(TAG, "获取播放URL失败", e);
                mainHandler.post(() -> result.error("PLAY_ERROR", e.getMessage(), null));
            }
        });
    }

    /**
     * 停止当前任务
     */
    private void stopTask(Result result) {
        // Runs behind any queued play request, so it deletes whatever task that request created;
        // with no current task it still replies true.
        executor.execute(() -> {
            try {
                if (currentTaskId != null) {
                    XLTaskHelper.get().deleteTask(currentTaskId);
                    currentTaskId = null;
                    Log.d(TAG, "任务已停止");
                }
                mainHandler.post(() -> result.success(true));
            } catch (Exception e) {
                Log.e(TAG, "停止任务失败", e);
                mainHandler.post(() -> result.error("STOP_ERROR", e.getMessage(), null));
            }
        });
    }

    /**
     * 释放所有资源
     */
    private void release(Result result) {
        executor.execute(() -> {
            try {
                // A failure in either step skips the rest and replies RELEASE_ERROR; if deleteTask
                // throws, currentTaskId keeps its old value.
                if (currentTaskId != null) {
                    XLTaskHelper.get().deleteTask(currentTaskId);
                    currentTaskId = null;
                }
                XLTaskHelper.get().release();
                Log.d(TAG, "资源已释放");
                mainHandler.post(() -> result.success(true));
            } catch (Exception e) {
                Log.e(TAG, "释放资源失败", e);
                mainHandler.post(() -> result.error("RELEASE_ERROR", e.getMessage(), null));
            }
        });
    }

    /** The media files of a parse task's torrent; a failed lookup stops the task so it is not left running. */
    private static List<TorrentFileInfo> parsedMedias(GetTaskId parseTaskId) {
        try {
            // e is rethrown unchanged, so callers see the library's own exception and message.
            return XLTaskHelper.get().getTorrentInfo(parseTaskId.getSaveFile()).getMedias();
        } catch (Exception e) {
            XLTaskHelper.get().stopTask(parseTaskId);
            throw e;
        }
    }

    /**
     * Returns 32 lowercase hex digits: each of the 16 digest bytes is formatted with %02x, which
     * prints a negative byte as its unsigned value, such as -1 as ff. str.getBytes() uses the
     * platform default charset.
     */
    private String md5(String str) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 算法通常是可用的，如果失败使用简单的哈希
            return String.valueOf(str.hashCode());
        }
    }
}
