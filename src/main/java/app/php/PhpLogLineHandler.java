/*
 * Handles one output line of a PHP server process by logging it under the PhpPlugin tag with the
 * instance port in the prefix. Type 0 logs every line as an error; any other type logs at debug
 * level only lines that contain "Error" or "error".
 */
package app.php;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

public final class PhpLogLineHandler implements Function1 {

    public final int type;
    public final int port;

    public PhpLogLineHandler(int port, int type) {
        this.type = type;
        this.port = port;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int type = this.type;
        String line = (String) obj;
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter(line, "line");
                Log.e("PhpPlugin", "[PHP:" + this.port + " Error] " + line);
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(line, "line");
                // Matching is case-sensitive, so a line containing only "ERROR" is not logged.
                if (StringsKt.contains(line, "Error", false) || StringsKt.contains(line, "error", false)) {
                    Log.d("PhpPlugin", "[PHP:" + this.port + "] " + line);
                }
                return Unit.INSTANCE;
        }
    }
}
