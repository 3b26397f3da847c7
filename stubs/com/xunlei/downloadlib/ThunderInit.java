// Stand-in for the Xunlei download SDK's ThunderInit: keeps the application context it is set up with.
package com.xunlei.downloadlib;

import android.content.Context;

public final class ThunderInit {
    public static Context context;

    public static void set(Context context) {
        ThunderInit.context = context.getApplicationContext();
    }
}
