// Stand-in for appcompat's MenuPopupHelper: the popup window a menu shows in.
package menu;

import android.widget.PopupWindow;

public class MenuPopup {
    public final PopupWindow popup;

    public MenuPopup(PopupWindow popup) {
        this.popup = popup;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }
}
