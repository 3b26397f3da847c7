// Stand-in for a library's renamed session manager: active and waiting requests, sessions by key,
// and the handler each dispatched request goes to.
package session;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class SessionManager {
    public final Set<SessionRequest> activeRequests = new HashSet<>();
    public final Set<SessionRequest> waitingRequests = new HashSet<>();
    public final Map<Object, SessionState> sessionsByKey = new HashMap<>();
    public Consumer<SessionRequest> handler;

    public SessionManager(Consumer<SessionRequest> handler) {
        this.handler = handler;
    }

    /** A dispatched request stops waiting and goes to the handler. */
    public synchronized void dispatch(SessionRequest request) {
        waitingRequests.remove(request);
        handler.accept(request);
    }
}
