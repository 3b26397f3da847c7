/*
 * Checks how CallbackWrapper replies feed a PendingKeyEvent shared by several responders. Each
 * wrapper may reply once, and the event is redispatched to the view only when every responder has
 * replied and none handled it.
 */
package app.bidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.support.v4.media.session.t_2;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import keyboard.PendingKeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackWrapperTest {
    private final List<KeyEvent> redispatched = new ArrayList<>();
    /**
     * The view records each redispatched event instead of delivering it, and add returns true,
     * which dispatchKeyEvent reports as handled.
     */
    private final t_2 keyboardManager = new t_2(new View(RuntimeEnvironment.getApplication()) {
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return redispatched.add(event);
        }
    });

    @Test
    public void eachResponderAnswersOnceAndAnUnhandledEventIsRedispatchedAfterTheLast() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // 2 is the number of responders expected to reply.
        PendingKeyEvent pending = new PendingKeyEvent(keyboardManager, event, 2);
        CallbackWrapper first = new CallbackWrapper(pending), second = new CallbackWrapper(pending);
        first.onKeyEventHandled(false);
        // One reply of two is in, so nothing is redispatched yet.
        assertEquals(List.of(), redispatched);
        try {
            first.onKeyEventHandled(false);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("The onKeyEventHandledCallback should be called exactly once.", expected.getMessage());
        }
        // The rejected second reply did not count, so one reply is still outstanding.
        assertEquals(1, pending.unrepliedCount);
        second.onKeyEventHandled(false);
        // The last reply, also unhandled, redispatches the event once.
        assertEquals(List.of(event), redispatched);
    }

    @Test
    public void anEventOneResponderHandledIsNotRedispatched() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B);
        PendingKeyEvent pending = new PendingKeyEvent(keyboardManager, event, 2);
        // One true is enough: the later false does not bring a redispatch.
        new CallbackWrapper(pending).onKeyEventHandled(true);
        new CallbackWrapper(pending).onKeyEventHandled(false);
        assertEquals(List.of(), redispatched);
    }
}
