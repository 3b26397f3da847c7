// Stand-in for the chat-bottom-container plug-in's Pigeon Flutter API: its messenger and codec.
package bridge;

import codec.ValueCodec;

import io.flutter.plugin.common.BinaryMessenger;

import kotlin.Lazy;
import kotlin.LazyKt;

public class ContainerApi {
    public static final Lazy<ValueCodec> codec = LazyKt.lazy(ValueCodec::new);
    public final BinaryMessenger messenger;

    public ContainerApi(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
