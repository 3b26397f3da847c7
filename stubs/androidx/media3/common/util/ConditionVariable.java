// Stand-in for media3's ConditionVariable: a gate that threads wait on until it is opened.
package androidx.media3.common.util;

public class ConditionVariable {
    public boolean isOpen;

    /** Opens the gate; true if it was closed. */
    public synchronized boolean open() {
        if (isOpen) {
            return false;
        }
        isOpen = true;
        notifyAll();
        return true;
    }
}
