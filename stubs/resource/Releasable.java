// Stand-in for a library's renamed releasable resource.
package resource;

public interface Releasable {
    void release();
}
