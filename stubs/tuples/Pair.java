// Stand-in: a renamed Kotlin standard-library Pair (maps.MapUtils hands it on to kotlin.Pair).
package tuples;

public final class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
