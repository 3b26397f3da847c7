// Stand-in for a library Runnable with many kinds; kind 4 is the cascading menu's hover timer,
// which closes the menu of the group after the hovered one.
package O;

import p.e_2;
import p.l;
import p.n_2;

public final class c0_2 implements Runnable {
    public final Object owner;
    public final e_2 next;
    public final n_2 item;
    public final l menu;
    public final int kind;

    public c0_2(Object owner, e_2 next, n_2 item, l menu, int kind) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (next != null) {
            next.b.c(false);
        }
    }
}
