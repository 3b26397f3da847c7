// Stand-in for appcompat's ToolbarWidgetWrapper: the toolbar it wraps (a).
package actionbar;

import androidx.appcompat.widget.Toolbar;

public class DecorToolbar {
    public final Toolbar a;

    public DecorToolbar(Toolbar a) {
        this.a = a;
    }
}
