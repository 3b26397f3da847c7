// Stand-in for appcompat's ToolbarActionBar: b is the window callback it reports menu selections to.
package androidx.appcompat.app;

import android.view.Window;

public class ToolbarActionBar {
    public final Window.Callback b;

    public ToolbarActionBar(Window.Callback windowCallback) {
        this.b = windowCallback;
    }
}
