// Stand-in for the Xunlei download SDK's XLTaskHelper. No download engine runs and nothing is
// downloaded: a task is a record whose status follows the files that are there. The peer network is
// the folder named by the system property thunder.swarm: a magnet's metadata arrives when
// <info-hash>.torrent stands in it.
package com.xunlei.downloadlib;

import android.net.Uri;

import com.xunlei.downloadlib.parameter.BtSubTaskDetail;
import com.xunlei.downloadlib.parameter.GetTaskId;
import com.xunlei.downloadlib.parameter.TorrentInfo;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XLTaskHelper {
    private static final Pattern BTIH = Pattern.compile("[?&]xt=urn:btih:([0-9A-Za-z]+)");
    private static XLTaskHelper instance;

    private final AtomicLong nextId = new AtomicLong();
    private final Map<Long, XLTaskInfo> tasks = new ConcurrentHashMap<>();
    /** Parse tasks still looking for their metadata: task id -> info-hash. */
    private final Map<Long, String> searching = new ConcurrentHashMap<>();

    public static synchronized XLTaskHelper get() {
        if (instance == null) {
            instance = new XLTaskHelper();
        }
        return instance;
    }

    /** Starts fetching a magnet's metadata into saveDir/<info-hash>.torrent (status 1 until it is there). */
    public GetTaskId parse(String url, File saveDir) {
        String hash = infoHash(url);
        if (hash == null) {
            return add(saveDir, "no BitTorrent info-hash in " + url);
        }
        GetTaskId id = add(new File(saveDir, hash + ".torrent"), null);
        searching.put(id.mTaskId, hash);
        return id;
    }

    public XLTaskInfo getTaskInfo(GetTaskId id) {
        String hash = searching.get(id.mTaskId);
        String swarm = System.getProperty("thunder.swarm");
        File source = new File(swarm == null ? "" : swarm, hash + ".torrent");
        if (hash != null && swarm != null && source.isFile()) {
            try {
                Files.copy(source.toPath(), id.mSaveFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                info(id).mTaskStatus = 2;
            } catch (IOException e) {
                info(id).mErrorMsg = "metadata not saved: " + e;
                info(id).mTaskStatus = 3;
            }
            searching.remove(id.mTaskId);
        }
        return info(id);
    }

    /** The files of a .torrent; one not (yet) there lists none. */
    public TorrentInfo getTorrentInfo(File torrent) {
        try {
            return torrent.isFile() ? TorrentInfo.read(torrent) : new TorrentInfo();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A task for file index of a .torrent, saving into saveDir: fails (status 3) when there is no such
     * file, and waits for peers (status 0) while there is no peer network.
     */
    public GetTaskId addTorrentTask(File torrent, File saveDir, int index) {
        try {
            TorrentInfo info = TorrentInfo.read(torrent);
            if (index < 0 || index >= info.mSubFileInfo.size()) {
                return add(saveDir, "no file " + index + " in " + torrent);
            }
            GetTaskId id = add(new File(saveDir, info.mSubFileInfo.get(index).mPath), null);
            if (System.getProperty("thunder.swarm") == null) {
                info(id).mTaskStatus = 0;
            }
            return id;
        } catch (IOException e) {
            return add(saveDir, e.getMessage());
        }
    }

    public BtSubTaskDetail getBtSubTaskInfo(GetTaskId id, int index) {
        return new BtSubTaskDetail(index, info(id));
    }

    /** A task for an ed2k://, thunder:// or ftp:// link, saving into saveDir under the link's file name. */
    public GetTaskId addThunderTask(String url, File saveDir) {
        return add(new File(saveDir, fileName(url)), null);
    }

    public String getLocalUrl(File file) {
        return Uri.fromFile(file).toString();
    }

    /** A stopped task looks for no more peers; its record stays until it is deleted. */
    public void stopTask(GetTaskId id) {
        searching.remove(id.mTaskId);
    }

    public void deleteTask(GetTaskId id) {
        a(this, id);
    }

    /** Body of the task deletion: stops the task and forgets it. */
    public static void a(XLTaskHelper helper, GetTaskId id) {
        helper.stopTask(id);
        helper.tasks.remove(id.mTaskId);
    }

    public void release() {
        searching.clear();
        tasks.clear();
    }

    private GetTaskId add(File saveFile, String error) {
        XLTaskInfo info = new XLTaskInfo();
        info.mTaskStatus = error == null ? 1 : 3;
        info.mErrorMsg = error;
        GetTaskId id = new GetTaskId(nextId.incrementAndGet(), saveFile);
        tasks.put(id.mTaskId, info);
        return id;
    }

    private XLTaskInfo info(GetTaskId id) {
        XLTaskInfo info = tasks.get(id.mTaskId);
        if (info == null) {
            info = new XLTaskInfo();
            info.mTaskStatus = 3;
            info.mErrorMsg = "no such task: " + id.mTaskId;
        }
        return info;
    }

    /** The info-hash of a magnet:? link as 40 lowercase hex digits (given in hex or base32), or null. */
    private static String infoHash(String url) {
        Matcher m = BTIH.matcher(url);
        if (!url.startsWith("magnet:?") || !m.find()) {
            return null;
        }
        String hash = m.group(1).toLowerCase(Locale.ROOT);
        if (hash.length() == 40 && hash.matches("[0-9a-f]+")) {
            return hash;
        }
        if (hash.length() != 32 || !hash.matches("[a-z2-7]+")) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        long bits = 0;
        for (int i = 0; i < 32; i++) {
            bits = bits << 5 | "abcdefghijklmnopqrstuvwxyz234567".indexOf(hash.charAt(i));
            if (i % 8 == 7) {
                hex.append(String.format("%010x", bits));
                bits = 0;
            }
        }
        return hex.toString();
    }

    /** The file name a link names: ed2k://|file|<name>|..., a thunder:// link's inner link, else the last path part. */
    private static String fileName(String url) {
        if (url.startsWith("thunder://")) {
            String inner = new String(Base64.getDecoder().decode(url.substring(10)), StandardCharsets.UTF_8);
            return fileName(inner.startsWith("AA") && inner.endsWith("ZZ") ? inner.substring(2, inner.length() - 2) : inner);
        }
        if (url.startsWith("ed2k://|file|")) {
            return Uri.decode(url.split("\\|")[2]);
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "download" : name;
    }
}
