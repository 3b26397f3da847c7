// Stand-in for a library's renamed resource that a pending call closes when it ends.
package calls;

public interface ReleasableResource {
    void close();
}
