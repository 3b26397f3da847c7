// Stand-in for the Xunlei download SDK's TorrentFileInfo: one file listed in a .torrent.
package com.xunlei.downloadlib.parameter;

import android.net.Uri;

import java.io.File;
import java.util.Locale;

public class TorrentFileInfo {
    public final File mTorrentFile;
    public final int mFileIndex;
    /** Path of the file in the torrent's save folder ("<torrent name>/<path>" for a multi-file torrent). */
    public final String mPath;
    public final long mFileSize;

    public TorrentFileInfo(File torrentFile, int fileIndex, String path, long fileSize) {
        mTorrentFile = torrentFile;
        mFileIndex = fileIndex;
        mPath = path;
        mFileSize = fileSize;
    }

    public String getFileName() {
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public long getFileSize() {
        return mFileSize;
    }

    public int getFileIndex() {
        return mFileIndex;
    }

    public String getExt() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The size for display, e.g. "1.50 MB". */
    public String getSize() {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = mFileSize;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? mFileSize + " B" : String.format(Locale.US, "%.2f %s", size, units[unit]);
    }

    /** magnet://<torrent path>?name=<path in the save folder>&index=<file index>, read back by the caller. */
    public String getPlayUrl() {
        return "magnet://" + Uri.encode(mTorrentFile.getAbsolutePath(), "/")
                + "?name=" + Uri.encode(mPath) + "&index=" + mFileIndex;
    }
}
