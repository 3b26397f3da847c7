/*
 * Checks two uses of CallbackAdapter. The first scales download progress into the install progress
 * PhpPlugin reports to Dart. The second ends a PendingCall, either completing it with an error or
 * releasing its lazily made resource.
 */
package app.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import calls.ErrorResult;
import calls.LazyValue;
import calls.PendingCall;
import calls.ReleasableResource;

import kotlin.UNINITIALIZED_VALUE;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackAdapterTest {
    @Test
    public void downloadProgressIsScaledToFivePlusSixtyFivePercent() {
        DartExecutor.DefaultBinaryMessenger messenger = new DartExecutor.DefaultBinaryMessenger();
        List<Object> sent = new ArrayList<>();
        // Every call the plug-in sends to Dart is recorded as "method arguments".
        messenger.dartSide = (channel, call, callback) -> sent.add(call.method + " " + call.arguments);
        PhpPlugin plugin = new PhpPlugin();
        plugin.setChannel(new MethodChannel(messenger, "com.belrario/php"));
        CallbackAdapter download = new CallbackAdapter(new CallbackAdapter(plugin, 1), 0);
        download.invoke(0);
        download.invoke(50);
        download.invoke(100);
        // Progress reaches Dart through posts to the main looper, so nothing is recorded until it
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Download percent p maps to 5 + p * 65 / 100 in whole numbers: 0 gives 5, 50 gives 5 + 32
        // = 37, and 100 gives 70.
        assertEquals(List.of("onInstallProgress 5", "onInstallProgress 37", "onInstallProgress 70"), sent);
    }

    @Test
    public void endedCallCompletesWithItsErrorAndClosesTheResourceOnlyOnceCreated() throws Exception {
        AtomicInteger created = new AtomicInteger(), closed = new AtomicInteger();
        ReleasableResource resource = closed::incrementAndGet;
        PendingCall unused = new PendingCall(new LazyValue(() -> { created.incrementAndGet(); return resource; }));
        IllegalStateException error = new IllegalStateException("cancelled");
        // With an exception, the call completes with an ErrorResult holding that same exception.
        new CallbackAdapter(unused, 4).invoke(error);
        assertSame(error, ((ErrorResult) unused.completion.get()).exception);
        // The lazy value was never read, so the resource is neither created nor closed.
        assertSame(UNINITIALIZED_VALUE.INSTANCE, unused.lazyResource.value);
        assertEquals(0, created.get());
        assertEquals(0, closed.get());

        PendingCall used = new PendingCall(new LazyValue(() -> resource));
        // Reading the lazy value creates the resource, so ending the call must close it.
        used.lazyResource.getValue();
        new CallbackAdapter(used, 4).invoke(null);
        // Ending with null leaves the completion undone but closes the resource exactly once.
        assertFalse(used.completion.isDone());
        assertEquals(1, closed.get());
        // The first call stays done after the second one is ended.
        assertTrue(unused.completion.isDone());
    }
}
