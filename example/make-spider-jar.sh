#!/bin/bash
# Builds the example spider jar for spider-calls.txt: OUT/demo.jar (spiders csp_Demo and csp_Broken,
# compiled against the spider SDK stand-in in stubs/) and OUT/demo.jar.md5 (its MD5, for ";md5;").
# Usage: example/make-spider-jar.sh [OUT]   (default /tmp/spider)
set -e
OUT=${1:-/tmp/spider}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
SRC=$OUT/src/com/github/catvod/spider
mkdir -p $SRC $OUT/classes
cat > $SRC/Demo.java <<'JAVA'
package com.github.catvod.spider;

import android.content.Context;
import com.github.catvod.crawler.Spider;
import java.util.HashMap;
import java.util.List;

public class Demo extends Spider {
    private static int made;
    private int instance;
    private String ext;

    public void init(Context context, String extend) { ext = extend; instance = ++made; }
    public String homeContent(boolean filter) { return "home of " + ext + " filter=" + filter + " instance=" + instance; }
    public String homeVideoContent() { return "latest of " + ext + ": " + ext.length() + " videos"; }
    public String categoryContent(String tid, String pg, boolean filter, HashMap<String, String> extend) {
        return "category " + tid + " page " + pg + " filter=" + filter + " extend=" + extend;
    }
    public String detailContent(List<String> ids) { return "details of " + ids.size() + " ids: " + String.join("+", ids); }
    public String searchContent(String key, boolean quick) { return "search " + key.toUpperCase() + " quick=" + quick; }
    public String playerContent(String flag, String id, List<String> vipFlags) {
        return "play " + id + " via " + flag + " vip=" + vipFlags.contains(flag);
    }
    public String action(String action) {
        if (action.startsWith("fail")) throw new IllegalStateException("action refused: " + action);
        return "done " + new StringBuilder(action).reverse();
    }
}
JAVA
cat > $SRC/Broken.java <<'JAVA'
package com.github.catvod.spider;

import android.content.Context;
import com.github.catvod.crawler.Spider;

public class Broken extends Spider {
    public void init(Context context, String extend) { throw new IllegalArgumentException("bad ext " + extend); }
    public String homeContent(boolean filter) { return "never"; }
}
JAVA
ANDROID=~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
javac -nowarn -implicit:none -sourcepath $ROOT/stubs -cp $ANDROID -d $OUT/classes $SRC/*.java
rm -f $OUT/demo.jar
jar cf $OUT/demo.jar -C $OUT/classes com/github/catvod/spider
md5sum $OUT/demo.jar | cut -d' ' -f1 > $OUT/demo.jar.md5
echo "built $OUT/demo.jar (md5 $(cat $OUT/demo.jar.md5))"
