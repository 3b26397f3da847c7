// Stand-in for the Flutter engine's KeyboardManager (R8-renamed, merged into this package): a key
// event no responder handled is redispatched to the view.
package android.support.v4.media.session;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class t_2 {
    public final View view;
    public final List<KeyEvent> redispatchedEvents = new ArrayList<>();

    public t_2(View view) {
        this.view = view;
    }

    /** onUnhandled: the event goes back to the view. */
    public void X(KeyEvent keyEvent) {
        redispatchedEvents.add(keyEvent);
        view.dispatchKeyEvent(keyEvent);
    }
}
