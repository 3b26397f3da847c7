// Stand-in for a Flutter engine kept in the engine cache (ProxyHandler.setEntry).
package o2;

public class b_2 {
}
