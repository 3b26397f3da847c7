// Stand-in for media3's SimpleBasePlayer: the pending operations and the state taken once the last
// one is done.
package androidx.media3.common;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashSet;
import java.util.Set;

public abstract class SimpleBasePlayer {
    public final Set<ListenableFuture<?>> pendingOperations = new HashSet<>();
    public boolean released;
    public Object state;

    protected abstract Object getState();

    /** The lambda run when a pending operation ends: with none left, the player takes its state. */
    public static void d(SimpleBasePlayer player, ListenableFuture future) {
        player.pendingOperations.remove(future);
        if (player.pendingOperations.isEmpty() && !player.released) {
            player.state = player.getState();
        }
    }
}
