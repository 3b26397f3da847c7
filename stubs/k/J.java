// Stand-in for the toolbar action bar's menu-item click listener: c is its action bar.
package k;

import androidx.appcompat.app.ToolbarActionBar;

public class J {
    public final ToolbarActionBar c;

    public J(ToolbarActionBar actionBar) {
        this.c = actionBar;
    }
}
