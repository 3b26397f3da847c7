// Stand-in for kotlinx.coroutines' SafeCollector: holds the collector and the collecting context
// until releaseIntercepted() lets them go.
package n3;

import kotlin.coroutines.CoroutineContext;

import m3.e_2;

public final class i_2<T> implements e_2<T> {
    public e_2<T> collector;
    public CoroutineContext collectContext;

    public i_2(e_2<T> collector, CoroutineContext collectContext) {
        this.collector = collector;
        this.collectContext = collectContext;
    }

    public void releaseIntercepted() {
        collector = null;
        collectContext = null;
    }
}
