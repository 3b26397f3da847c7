// Stand-in for media3's DrmSessionEventListener and its EventDispatcher.
package androidx.media3.exoplayer.drm;

public interface DrmSessionEventListener {
    void onDrmSessionManagerError(int windowIndex, Object mediaPeriodId, Exception error);

    void onDrmKeysLoaded(int windowIndex, Object mediaPeriodId, KeyRequestInfo keyRequestInfo);

    final class EventDispatcher {
        public int windowIndex;
        public Object mediaPeriodId;

        public static void d(EventDispatcher dispatcher, DrmSessionEventListener listener, Exception error) {
            listener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, error);
        }

        public static void f(EventDispatcher dispatcher, DrmSessionEventListener listener, KeyRequestInfo info) {
            listener.onDrmKeysLoaded(dispatcher.windowIndex, dispatcher.mediaPeriodId, info);
        }
    }
}
