// Stand-in for the Flutter engine's DartExecutor: holds the engine's one messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor {
    public final DefaultBinaryMessenger binaryMessenger = new DefaultBinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    /** What the Dart side does with a call the native side makes on a channel. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result callback);
    }

    public static class DefaultBinaryMessenger implements BinaryMessenger {
        final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        public DartSide dartSide;

        @Override
        public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        @Override
        public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
            if (dartSide != null) {
                dartSide.onMethodCall(channel, call, callback);
            } else if (callback != null) {
                callback.notImplemented();
            }
        }

        /** A call from the Dart side: handed to the channel's handler, or not implemented. */
        public void send(String channel, MethodCall call, MethodChannel.Result result) {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                result.notImplemented();
            } else {
                handler.onMethodCall(call, result);
            }
        }
    }
}
