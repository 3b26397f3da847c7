// Stand-in for appcompat's ToolbarActionBar: its toolbar wrapper and the window's callback.
package actionbar;

import android.view.Window;

public class ToolbarBackedActionBar {
    public final DecorToolbar decorToolbar;
    public final Window.Callback windowCallback;

    public ToolbarBackedActionBar(DecorToolbar decorToolbar, Window.Callback windowCallback) {
        this.decorToolbar = decorToolbar;
        this.windowCallback = windowCallback;
    }
}
