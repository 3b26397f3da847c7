// Stand-in for the Xunlei download SDK's ThunderPath: task folders under the cache dir given at init.
package com.xunlei.downloadlib;

import java.io.File;

public final class ThunderPath {
    private static File root;

    public static void init(File cacheDir) {
        root = new File(cacheDir, "thunder");
    }

    /** The folder of one task, made if it is not there yet. */
    public static File thunder(String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
