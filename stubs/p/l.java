// Stand-in for appcompat's MenuBuilder: k() is the root menu, c(allMenusAreClosing) closes it.
package p;

public class l {
    public l k() {
        return this;
    }

    // The stand-in menu has no window, so closing it has nothing to dismiss.
    public void c(boolean allMenusAreClosing) {
    }
}
