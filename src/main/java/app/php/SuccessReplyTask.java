/*
 * Delivers a stored value as the success reply of a MethodResult when run. TaskRunnable posts it
 * to a plugin's handler with kind 0 to return a finished result map. Every kind, the default
 * branch included, ends in the same success(value) call.
 */
package app.php;

import com.example.peekpilj.MainActivity;

import channel.MethodResult;

public final class SuccessReplyTask implements Runnable {
    public final int kind;
    public final MethodResult result;
    public final Object value;

    public SuccessReplyTask(MethodResult result, Object value, int kind) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object value = this.value;
        MethodResult methodResult = this.result;
        switch (kind) {
            case 0:
                methodResult.success(value);
                return;
            case 1:
                methodResult.success(value);
                return;
            default:
                int requestCode = MainActivity.requestCode;
                methodResult.success(value);
                return;
        }
    }
}
