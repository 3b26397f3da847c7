// Stand-in for androidx.lifecycle's LifecycleRegistry (renamed): its owner's current state and the
// observers added to it.
package observer;

import java.util.concurrent.CopyOnWriteArrayList;

public class Lifecycle {
    public final Object owner;
    /** 0 destroyed, 1 initialized, 2 created, 3 started, 4 resumed. */
    public int state = 1;
    public final CopyOnWriteArrayList<ObserverWrapper> observers = new CopyOnWriteArrayList<>();

    public Lifecycle(Object owner) {
        this.owner = owner;
    }

    /** addObserver: the observer is added and told the current state at once. */
    public void a(ObserverWrapper observer) {
        // Duplicates repeat here; LifecycleRegistry ignores them.
        observers.add(observer);
        observer.onStateChanged(owner, state);
    }
}
