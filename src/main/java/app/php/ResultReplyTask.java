/*
 * Sends a fixed reply through a MethodResult, chosen by kind: 0 reports not implemented, 1 and 2
 * succeed with null, 3 to 5 succeed with an empty HashMap, and 6 succeeds with a map holding
 * success=true. Any other kind reports an INVALID_INPUT error. TaskRunnable posts kind 0 for
 * unknown or missing method names.
 */
package app.php;

import kotlin.collections.MapsKt;
import kotlin.Pair;

import java.util.HashMap;

import channel.MethodResult;

public final class ResultReplyTask implements Runnable {
    public final int kind;
    public final MethodResult result;

    public ResultReplyTask(MethodResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MethodResult methodResult = this.result;
        switch (kind) {
            case 0:
                methodResult.notImplemented();
                return;
            case 1:
                methodResult.success(null);
                return;
            case 2:
                methodResult.success(null);
                return;
            case 3:
                methodResult.success(new HashMap<>());
                return;
            case 4:
                methodResult.success(new HashMap<>());
                return;
            case 5:
                methodResult.success(new HashMap<>());
                return;
            case 6:
                methodResult.success(MapsKt.mapOf(new Pair("success", true)));
                return;
            default:
                methodResult.error("INVALID_INPUT", "API URL 或代码不能为空", null);
                return;
        }
    }
}
