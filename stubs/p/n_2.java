// Stand-in for appcompat's MenuItemImpl.
package p;

public class n_2 {
}
