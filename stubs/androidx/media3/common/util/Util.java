// Stand-in for media3's Util: the bodies of its future helpers' lambdas.
package androidx.media3.common.util;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class Util {
    /** transformFutureAsync's listener: once the input is done, the output follows the transform. */
    public static void c(ListenableFuture input, SettableFuture output, AsyncFunction transform) {
        Object value;
        try {
            value = Futures.getDone(input);
        } catch (CancellationException e) {
            output.cancel(false);
            return;
        } catch (ExecutionException e) {
            output.setException(e.getCause());
            return;
        } catch (RuntimeException | Error e) {
            output.setException(e);
            return;
        }
        try {
            output.setFuture(transform.apply(value));
        } catch (Throwable e) {
            output.setException(e);
        }
    }

    /** postOrRunWithCompletion's body: run unless cancelled, then complete with the success value. */
    public static void a(SettableFuture output, Runnable runnable, Object successValue) {
        try {
            if (output.isCancelled()) {
                return;
            }
            runnable.run();
            output.set(successValue);
        } catch (Throwable e) {
            output.setException(e);
        }
    }
}
