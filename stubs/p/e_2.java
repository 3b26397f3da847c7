// Stand-in for one group of a cascading menu popup: b is its menu.
package p;

public class e_2 {
    public final l b;

    public e_2(l menu) {
        this.b = menu;
    }
}
