// Stand-in for kotlinx.coroutines' FlowCollector.
package m3;

public interface e_2<T> {
}
