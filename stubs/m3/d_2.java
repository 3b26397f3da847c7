// Stand-in for kotlinx.coroutines' Flow: j is the suspending collect(collector).
package m3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface d_2<T> {
    Object j(e_2<? super T> collector, Continuation<? super Unit> continuation);
}
