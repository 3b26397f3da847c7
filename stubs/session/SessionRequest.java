// Stand-in for a library's renamed session request: the session attached to it and the action run
// once it is.
package session;

public class SessionRequest {
    public SessionState session;
    public final Runnable finishAction;

    public SessionRequest(Runnable finishAction) {
        this.finishAction = finishAction;
    }
}
