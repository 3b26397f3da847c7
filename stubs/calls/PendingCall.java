// Stand-in for a library's renamed pending call: the future its outcome completes and the resource
// it creates on first use.
package calls;

import java.util.concurrent.CompletableFuture;

public class PendingCall {
    public final CompletableFuture<Object> completion = new CompletableFuture<>();
    public final LazyValue lazyResource;

    public PendingCall(LazyValue lazyResource) {
        this.lazyResource = lazyResource;
    }
}
