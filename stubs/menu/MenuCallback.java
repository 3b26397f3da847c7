// Stand-in for appcompat's MenuPresenter.Callback.
package menu;

public interface MenuCallback {
    void onCloseMenu(OptionsMenu menu, boolean allMenusAreClosing);

    boolean onMenuOpened(OptionsMenu menu);
}
