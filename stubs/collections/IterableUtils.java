// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package collections;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class IterableUtils {
    /** joinToString; a null prefix, postfix or transform takes the default, as mask names. */
    public static String join(Iterable<?> items, CharSequence separator, CharSequence prefix,
                              CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }
}
