// Stand-in for an androidx lifecycle owner (R8-renamed z): the host whose lifecycle others observe.
package androidx.fragment.app;

import observer.Lifecycle;

public class z_2 {
    public final Lifecycle lifecycle = new Lifecycle(this);

    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
