// Stand-in for appcompat's MenuItemHoverListener: h when the pointer leaves an item, q when it enters one.
package q;

import android.view.MenuItem;

import p.l;
import p.n_2;

public interface I0_2 {
    void h(l menu, MenuItem item);

    void q(l menu, n_2 item);
}
