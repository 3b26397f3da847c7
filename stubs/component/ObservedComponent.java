// Stand-in for a library's renamed component that follows a host's lifecycle.
package component;

public interface ObservedComponent {
    void onStateChanged(Object host, int state);
}
