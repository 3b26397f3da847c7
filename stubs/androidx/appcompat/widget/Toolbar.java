// Stand-in for appcompat's Toolbar: N holds its menu providers, P its menu-item click listener.
package androidx.appcompat.widget;

import androidx.core.view.MenuHostHelper;

public class Toolbar {
    public final MenuHostHelper N = new MenuHostHelper();
    public Object P;
}
