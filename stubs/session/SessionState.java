// Stand-in for a library's renamed session record: its key, the holder of its connection, and the
// action run before it is attached to a request.
package session;

import holder.SessionHolder;

public class SessionState {
    public final Object sessionKey;
    public final SessionHolder holder;
    public final Runnable startAction;

    public SessionState(Object sessionKey, SessionHolder holder, Runnable startAction) {
        this.sessionKey = sessionKey;
        this.holder = holder;
        this.startAction = startAction;
    }

    public Object key() {
        return sessionKey;
    }
}
