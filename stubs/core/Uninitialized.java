// Stand-in: the Kotlin standard library's marker for a lazy value not yet computed (internal there).
package core;

public final class Uninitialized {
    public static final Uninitialized INSTANCE = new Uninitialized();
}
