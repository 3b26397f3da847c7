// Stand-in for an appcompat listener type; ProxyHandler overrides none of its methods.
package q;

public interface Z_2 {
}
