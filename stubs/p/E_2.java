// Stand-in for appcompat's SubMenuBuilder: A is the parent menu, B the item that opens it; its
// root is the parent's root.
package p;

public class E_2 extends l {
    public final l A;
    public final n_2 B;

    public E_2(l parent, n_2 item) {
        this.A = parent;
        this.B = item;
    }

    @Override
    public l k() {
        return A.k();
    }
}
