// Stand-in for a library's renamed deferred call (a Kotlin () -> Any?).
package functions;

public interface DeferredCall {
    Object invoke();
}
