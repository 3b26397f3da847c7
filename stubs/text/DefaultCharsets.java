// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package text;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class DefaultCharsets {
    public static final Charset DEFAULT = Charsets.UTF_8;
}
