// Stand-in for the Flutter engine's KeyboardManager (R8-renamed, merged into this package): a key
// event no responder handled is redispatched to the view.
package android.support.v4.media.session;

import android.view.KeyEvent;
import android.view.View;

public class t_2 {
    public final View view;

    public t_2(View view) {
        this.view = view;
    }

    /** onUnhandled: the event goes back to the view. */
    public void X(KeyEvent keyEvent) {
        view.dispatchKeyEvent(keyEvent);
    }
}
