// Stand-in for the Flutter engine's KeyboardManager.PerEventCallbackBuilder: one key event, its
// responders not yet replied, and whether any handled it.
package keyboard;

public class PendingKeyEvent {
    public final Object keyboardManager;
    public final Object keyEvent;
    public int unrepliedCount;
    public boolean isEventHandled;

    public PendingKeyEvent(Object keyboardManager, Object keyEvent, int unrepliedCount) {
        this.keyboardManager = keyboardManager;
        this.keyEvent = keyEvent;
        this.unrepliedCount = unrepliedCount;
    }
}
