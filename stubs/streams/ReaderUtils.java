// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package streams;

import java.io.Reader;

import kotlin.io.TextStreamsKt;

public final class ReaderUtils {
    public static String readText(Reader reader) {
        return TextStreamsKt.readText(reader);
    }
}
