// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package maps;

import java.util.Map;

import kotlin.collections.MapsKt;
import tuples.Pair;

public final class MapUtils {
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(new kotlin.Pair<K, V>(pair.first, pair.second));
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> mapOfPairs(Pair<? extends K, ? extends V>[] pairs) {
        kotlin.Pair<K, V>[] converted = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            converted[i] = new kotlin.Pair<K, V>(pairs[i].first, pairs[i].second);
        }
        return MapsKt.mapOf(converted);
    }
}
