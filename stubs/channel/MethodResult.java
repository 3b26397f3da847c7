// Stand-in for the Flutter engine's method-call reply (io.flutter.plugin.common.MethodChannel.Result)
// under the name the app's Java files use; MethodChannel.Result extends it, so both are one type.
package channel;

public abstract class MethodResult {
    /** The reply this one hands its value on to, where it wraps another. */
    public Object delegate;

    public abstract void success(Object result);

    public abstract void error(String errorCode, String errorMessage, Object errorDetails);

    public abstract void notImplemented();
}
