// Stand-in: a renamed Kotlin standard-library helper, handing on to kotlin-stdlib.
package strings;

import kotlin.text.StringsKt;

public final class StringUtils {
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
