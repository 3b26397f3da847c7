package com.example.peekpilj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The Dart side's part in the tests: one call on a channel of the started app. */
public final class DartCalls {
    /**
     * Sends the call and runs the main looper until it is answered (two minutes at most): the value,
     * "error <code> <message>", "notImplemented", or null when no answer came.
     */
    public static Object call(DartExecutor.DefaultBinaryMessenger messenger, String channel, String method, Object arguments) {
        // A one-element array lets the anonymous Result store the answer, because a captured local
        // must stay effectively final.
        Object[] reply = new Object[1];
        messenger.send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override public void success(Object result) { reply[0] = result; }
            @Override public void error(String code, String message, Object details) { reply[0] = "error " + code + " " + message; }
            @Override public void notImplemented() { reply[0] = "notImplemented"; }
        });
        // A success whose value is null looks the same as no answer, so such a call keeps looping
        // until the deadline and then returns null.
        long deadline = System.currentTimeMillis() + 120_000;
        while (reply[0] == null && System.currentTimeMillis() < deadline) {
            // Runs the tasks posted to the paused main looper, where the answer is delivered.
            // Without this the reply never arrives.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return reply[0];
    }
}
