// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package util;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;

public final class Helpers {
    public static String readText(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    public static void forEachLine(BufferedReader reader, Function1 action) {
        TextStreamsKt.forEachLine(reader, action);
    }

    public static List<Object> wrap(Object value) {
        return CollectionsKt.listOf(value);
    }
}
