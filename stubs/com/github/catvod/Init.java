// Stand-in for the spider SDK's Init: holds the application context the spiders run in.
package com.github.catvod;

import android.content.Context;

public class Init {
    private static Context context;

    public static void set(Context context) {
        Init.context = context;
    }
}
