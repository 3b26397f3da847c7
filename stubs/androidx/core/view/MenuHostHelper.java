// Stand-in for androidx.core's MenuHostHelper: a() is true when one of its menu providers takes
// the selected item.
package androidx.core.view;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

public class MenuHostHelper {
    public final ArrayList<BooleanSupplier> providers = new ArrayList<>();

    public boolean a() {
        for (BooleanSupplier provider : providers) {
            if (provider.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
