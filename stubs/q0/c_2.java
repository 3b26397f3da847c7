// Stand-in for a library listener type; ProxyHandler overrides none of its methods.
package q0;

public interface c_2 {
}
