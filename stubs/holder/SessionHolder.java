// Stand-in for a library's renamed session holder: the connection handle of a session.
package holder;

public class SessionHolder {
    public final Object handle;

    public SessionHolder(Object handle) {
        this.handle = handle;
    }
}
