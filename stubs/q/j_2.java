// Stand-in for appcompat's base menu presenter: f is its own menu, i its callback.
package q;

import p.l;
import p.x_2;

public class j_2 {
    public l f;
    public x_2 i;
}
