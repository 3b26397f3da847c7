// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyListValue {
    public static final List<Object> INSTANCE = CollectionsKt.emptyList();
}
