// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package strings;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class TextCharsets {
    public static final Charset DEFAULT_CHARSET = Charsets.UTF_8;
}
