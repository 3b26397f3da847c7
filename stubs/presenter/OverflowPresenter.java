// Stand-in for appcompat's ActionMenuPresenter: the overflow popup and the action button's popup.
package presenter;

import menu.MenuPopup;

public class OverflowPresenter {
    public MenuPopup overflowPopup;
    public MenuPopup actionButtonPopup;

    /** Dismisses the overflow popup; true if there was one. */
    public boolean hideOverflowMenu() {
        MenuPopup popup = overflowPopup;
        if (popup != null) {
            if (popup.isShowing()) {
                popup.popup.dismiss();
            }
            return true;
        }
        return false;
    }
}
