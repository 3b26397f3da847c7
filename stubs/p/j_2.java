// Stand-in for appcompat's MenuBuilder.Callback: g on an item selected, o on a menu mode change.
package p;

import android.view.MenuItem;

public interface j_2 {
    boolean g(l menu, MenuItem item);

    void o(l menu);
}
