// Stand-in for an androidx lifecycle observer lambda (R8-merged, picked by kind): kind 1 hands each
// state of its host's lifecycle on to the observed component.
package observer;

import component.ObservedComponent;

public class ObserverWrapper {
    public final ObservedComponent component;
    public final Object host;

    public ObserverWrapper(ObservedComponent component, Object host, int kind) {
        this.component = component;
        this.host = host;
    }

    public void onStateChanged(Object source, int state) {
        component.onStateChanged(host, state);
    }
}
