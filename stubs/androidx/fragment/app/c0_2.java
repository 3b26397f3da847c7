// Stand-in for androidx.fragment's special-effects operation (R8-renamed c0): complete once every
// effect started for it has completed.
package androidx.fragment.app;

import java.util.LinkedHashSet;
import java.util.Set;

public class c0_2 {
    public final Set<Object> effects = new LinkedHashSet<>();
    public boolean isComplete;

    /** completeEffect: the effect is done; the last one completes the operation. */
    public void c(Object effect) {
        if (effects.remove(effect) && effects.isEmpty()) {
            isComplete = true;
        }
    }
}
