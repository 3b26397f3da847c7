package app.php;

import android.util.Log;

import checks.NullChecks;

import core.UnitValue;

import kotlin.jvm.functions.Function1;

import logging.LogFormat;

import text.StringUtils;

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
                NullChecks.checkParameter(line, "line");
                LogFormat.appendAndLogError(new StringBuilder("[PHP:").append(this.port).append(" Error] "), line, "PhpPlugin");
                return UnitValue.INSTANCE;
            default:
                NullChecks.checkParameter(line, "line");
                if (StringUtils.contains(line, "Error", false) || StringUtils.contains(line, "error", false)) {
                    Log.d("PhpPlugin", "[PHP:" + this.port + "] " + line);
                }
                return UnitValue.INSTANCE;
        }
    }
}
