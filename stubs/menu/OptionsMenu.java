// Stand-in for appcompat's MenuBuilder: a menu, as the window callback takes it.
package menu;

import android.view.Menu;

public interface OptionsMenu extends Menu {
}
