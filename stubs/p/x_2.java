// Stand-in for appcompat's MenuPresenter.Callback: b when a menu closes, r when a sub-menu opens.
package p;

public interface x_2 {
    void b(l menu, boolean allMenusAreClosing);

    boolean r(l menu);
}
