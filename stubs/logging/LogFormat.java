// Stand-in: renamed string-building helpers that log the built message.
package logging;

import android.util.Log;

public final class LogFormat {
    public static StringBuilder startMessage(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static void appendAndLogError(StringBuilder builder, String message, String tag) {
        builder.append(message);
        Log.e(tag, builder.toString());
    }
}
