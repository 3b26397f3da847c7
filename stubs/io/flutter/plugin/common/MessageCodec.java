// Stand-in for the Flutter engine's MessageCodec: the stand-in channels pass objects, so it codes nothing.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
