// Stand-in for a library Runnable with many kinds; kind 4 is the cascading menu's hover timer,
// which closes the menu of the group after the hovered one.
package O;

import p.e_2;
import p.l;
import p.n_2;

public final class c0_2 implements Runnable {
    public final e_2 next;

    public c0_2(Object owner, e_2 next, n_2 item, l menu, int kind) {
        this.next = next;
    }

    @Override
    public void run() {
        if (next != null) {
            next.b.c(false);
        }
    }
}
