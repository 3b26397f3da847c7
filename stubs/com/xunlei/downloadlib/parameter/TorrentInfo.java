// Stand-in for the Xunlei download SDK's TorrentInfo: the file list of a .torrent, read from its
// bencoded metainfo.
package com.xunlei.downloadlib.parameter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TorrentInfo {
    private static final Set<String> MEDIA = new HashSet<>(Arrays.asList(
            "mp4", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "rm", "ts", "m2ts", "webm", "mpg", "mpeg",
            "m4v", "3gp", "vob", "mp3", "flac", "aac", "wav", "m4a", "ogg", "ape", "wma", "opus"));

    public final List<TorrentFileInfo> mSubFileInfo = new ArrayList<>();

    /** Reads the files of a .torrent in their order: info.files, or info.name/info.length for one file. */
    public static TorrentInfo read(File torrent) throws IOException {
        if (!torrent.isFile()) {
            throw new FileNotFoundException("torrent file not found: " + torrent);
        }
        TorrentInfo result = new TorrentInfo();
        try {
            Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) decode(Files.readAllBytes(torrent.toPath()), new int[1])).get("info");
            String name = text(info.get("name"));
            List<?> files = (List<?>) info.get("files");
            if (files == null) {
                result.mSubFileInfo.add(new TorrentFileInfo(torrent, 0, name, (Long) info.get("length")));
            }
            for (int i = 0; files != null && i < files.size(); i++) {
                Map<?, ?> file = (Map<?, ?>) files.get(i);
                StringBuilder path = new StringBuilder(name);
                for (Object part : (List<?>) file.get("path")) {
                    path.append('/').append(text(part));
                }
                result.mSubFileInfo.add(new TorrentFileInfo(torrent, i, path.toString(), (Long) file.get("length")));
            }
        } catch (RuntimeException e) {
            throw new IOException("not a valid torrent file: " + torrent, e);
        }
        return result;
    }

    /** The video and audio files, by extension. */
    public List<TorrentFileInfo> getMedias() {
        List<TorrentFileInfo> medias = new ArrayList<>();
        for (TorrentFileInfo info : mSubFileInfo) {
            if (MEDIA.contains(info.getExt())) {
                medias.add(info);
            }
        }
        return medias;
    }

    private static String text(Object bytes) {
        return new String((byte[]) bytes, StandardCharsets.UTF_8);
    }

    /** One bencoded value at pos[0]: Long, byte[], List or Map with String keys. */
    private static Object decode(byte[] b, int[] pos) {
        byte c = b[pos[0]];
        if (c == 'i' || (c >= '0' && c <= '9')) {
            int start = c == 'i' ? pos[0] + 1 : pos[0];
            int end = start;
            while (b[end] != (c == 'i' ? 'e' : ':')) {
                end++;
            }
            long number = Long.parseLong(new String(b, start, end - start, StandardCharsets.US_ASCII));
            if (c == 'i') {
                pos[0] = end + 1;
                return number;
            }
            pos[0] = end + 1 + (int) number;
            return Arrays.copyOfRange(b, end + 1, pos[0]);
        }
        if (c != 'l' && c != 'd') {
            throw new IllegalArgumentException("unexpected byte " + c + " at " + pos[0]);
        }
        pos[0]++;
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        while (b[pos[0]] != 'e') {
            if (c == 'l') {
                list.add(decode(b, pos));
            } else {
                map.put(text(decode(b, pos)), decode(b, pos));
            }
        }
        pos[0]++;
        return c == 'l' ? list : map;
    }
}
