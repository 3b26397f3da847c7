// Stand-in for the Flutter engine's TextureRegistry: only its SurfaceProducer type is named.
package io.flutter.view;

public interface TextureRegistry {
    /** A texture's surface source; the video player takes it as a type and calls nothing on it. */
    interface SurfaceProducer {
    }
}
