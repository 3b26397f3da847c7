// Stand-in for the Flutter engine's BinaryMessenger: no codec, a channel hands a MethodCall object to
// the handler registered under its name, and native calls to the Dart side go to the host's listener.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);
}
