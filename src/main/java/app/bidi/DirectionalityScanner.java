package app.bidi;

/**
 * Walks a text character by character for {@link BidiFormatter}, keeping the position and the
 * last character read.
 */
final class DirectionalityScanner {

    /**
     * Size of the directionality cache: the characters below U+0700.
     */
    private static final int DIR_TYPE_CACHE_SIZE = 0x700;

    /**
     * Directionality of each character below U+0700, looked up once.
     */
    static final byte[] DIR_TYPE_CACHE;

    static {
        // Filled once when the class loads. It covers U+0000 to U+06FF, which includes Latin,
        // Hebrew and Arabic.
        DIR_TYPE_CACHE = new byte[DIR_TYPE_CACHE_SIZE];
        for (int i = 0; i < DIR_TYPE_CACHE_SIZE; i++) {
            DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
        }
    }

    final CharSequence text;
    final int length;
    int charIndex;
    char lastChar;

    DirectionalityScanner(CharSequence text) {
        this.text = text;
        this.length = text.length();
    }

    /**
     * Steps back over the character before {@link #charIndex} and returns its directionality.
     * A surrogate pair is read as one code point.
     */
    byte dirTypeBackward() {
        // Needs charIndex > 0. At 0, charAt(-1) throws.
        lastChar = text.charAt(charIndex - 1);
        // A low surrogate is read together with its high one, e.g. U+10900 at 4..5 with charIndex
        // 6 moves charIndex to 4. An unpaired surrogate steps back one char.
        if (Character.isLowSurrogate(lastChar)) {
            int codePoint = Character.codePointBefore(text, charIndex);
            charIndex -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
        charIndex--;
        // lastChar holds the char just read. After a pair it is the low surrogate, not the code
        // point.
        if (lastChar < DIR_TYPE_CACHE_SIZE) {
            return DIR_TYPE_CACHE[lastChar];
        }
        return Character.getDirectionality(lastChar);
    }
}
