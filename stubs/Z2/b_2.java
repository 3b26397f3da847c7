// Stand-in for Kotlin's property reference: g is the property's name.
package Z2;

import f3.d_2;

public class b_2 implements d_2<Object> {
    public final String g;

    public b_2(String name) {
        this.g = name;
    }
}
