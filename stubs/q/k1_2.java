// Stand-in for the toolbar's menu-item click listener: c is its toolbar.
package q;

import androidx.appcompat.widget.Toolbar;

public class k1_2 {
    public final Toolbar c;

    public k1_2(Toolbar toolbar) {
        this.c = toolbar;
    }
}
