// Stand-in for kotlin.reflect.KProperty.
package f3;

public interface d_2<V> {
}
