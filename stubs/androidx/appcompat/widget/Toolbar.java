// Stand-in for appcompat's Toolbar: c is its menu view (null until a menu is shown), N holds its
// menu providers, P its menu-item click listener.
package androidx.appcompat.widget;

import androidx.core.view.MenuHostHelper;

public class Toolbar {
    public ActionMenuView c;
    public final MenuHostHelper N = new MenuHostHelper();
    public Object P;
}
