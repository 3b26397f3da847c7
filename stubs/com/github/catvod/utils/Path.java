// Stand-in for the spider SDK's Path: the folders it keeps under the app's files and cache dirs.
package com.github.catvod.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Path {
    private static File files;
    private static File cache;

    public static void init(File filesDir, File cacheDir) {
        files = filesDir;
        cache = cacheDir;
    }

    /** The folder cached spider jars live in. */
    public static File jar() {
        File dir = new File(cache, "jar");
        dir.mkdirs();
        return dir;
    }

    /** The cache file for a jar's URL. */
    public static File jar(String url) {
        return new File(jar(), Util.md5(url) + ".jar");
    }

    /** A file: URL as a file: "file:///abs" is absolute, "file://name" lies under the files dir. */
    public static File local(String url) {
        String path = url.substring("file:".length());
        if (path.startsWith("//")) path = path.substring(2);
        return path.startsWith("/") ? new File(path) : new File(files, path);
    }

    public static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
