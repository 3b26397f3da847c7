// Stand-in: the Kotlin standard library's AbstractCollection, whose toString prints the collection
// itself as "(this Collection)" through the app's CallbackAdapter kind 2 (the lambda R8 moved there).
package collections;

import app.php.CallbackAdapter;

public abstract class BaseCollection<E> extends java.util.AbstractCollection<E> {
    @Override
    public String toString() {
        return IterableUtils.join(this, ", ", "[", "]", new CallbackAdapter(this, 2), 24);
    }
}
