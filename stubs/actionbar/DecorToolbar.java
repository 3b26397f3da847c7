// Stand-in for appcompat's ToolbarWidgetWrapper: the toolbar it wraps (a).
package actionbar;

public class DecorToolbar {
    public final Toolbar a;

    public DecorToolbar(Toolbar a) {
        this.a = a;
    }
}
