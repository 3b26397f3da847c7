// Stand-in for the Kotlin standard library's SynchronizedLazyImpl (internal there): value stays
// core.Uninitialized.INSTANCE until getValue() first creates it.
package calls;

import core.Uninitialized;

import kotlin.jvm.functions.Function0;

public final class LazyValue {
    public volatile Object value = Uninitialized.INSTANCE;
    private final Function0<?> initializer;

    public LazyValue(Function0<?> initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (value == Uninitialized.INSTANCE) {
            value = initializer.invoke();
        }
        return value;
    }
}
