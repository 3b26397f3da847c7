// Stand-in for a library's renamed connection handle: ready once its connection is up.
package session;

public class ConnectionHandle {
    public volatile boolean ready;

    public boolean isReady() {
        return ready;
    }
}
