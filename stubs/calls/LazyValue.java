// Stand-in for the Kotlin standard library's SynchronizedLazyImpl (internal there): value stays
// kotlin.UNINITIALIZED_VALUE.INSTANCE until getValue() first creates it.
package calls;

import kotlin.UNINITIALIZED_VALUE;

import kotlin.jvm.functions.Function0;

public final class LazyValue {
    public volatile Object value = UNINITIALIZED_VALUE.INSTANCE;
    private final Function0<?> initializer;

    public LazyValue(Function0<?> initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (value == UNINITIALIZED_VALUE.INSTANCE) {
            // Unlike Kotlin's, the initializer is kept after this.
            value = initializer.invoke();
        }
        return value;
    }
}
