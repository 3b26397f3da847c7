// Stand-in for media3's ListenerSet: listeners an event is sent to.
package androidx.media3.common.util;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerSet<T> {
    public final CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<>();

    public interface Event<T> {
        void invoke(T listener);
    }

    public void sendEvent(Event<T> event) {
        for (T listener : listeners) {
            event.invoke(listener);
        }
    }
}
