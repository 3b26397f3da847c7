// Stand-in for Flutter's BasicMessageChannel over the stand-in messenger: a message goes to the Dart
// side as a call named "send" carrying it; the Dart side's answer is the reply (an error as the list
// [code, message, details], no handler as null).
package messaging;

import container.ResultCallback;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;

public class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;

    /**
     * Codec and task queue are unused; Flutter's channel encodes with the codec.
     */
    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec<?> codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(Object message, ResultCallback callback) {
        messenger.invokeMethod(name, new MethodCall("send", message), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                callback.reply(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                callback.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
            }

            @Override
            public void notImplemented() {
                callback.reply(null);
            }
        });
    }
}
