// Stand-in for appcompat's Toolbar: its menu view (c), null until a menu is shown.
package actionbar;

import androidx.appcompat.widget.ActionMenuView;

public class Toolbar {
    public ActionMenuView c;
}
