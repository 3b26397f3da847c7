/*
 * Checks BidiFormatter on mixed-direction text: unicodeWrap against formatters of each base
 * direction, and getInstance against the default locale. It also checks the entry and exit
 * direction of strings with embeddings, weak characters and surrogate pairs.
 */
package app.bidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidiFormatterTest {
    private static final String HEBREW = "\u05E9\u05DC\u05D5\u05DD";

    @Test
    public void wrapsOppositeTextWithEmbeddingAndMarks() {
        BidiFormatter ltr = new BidiFormatter(false);
        BidiFormatter rtl = new BidiFormatter(true);
        // In an LTR context, RTL text gets U+200E (LRM) marks outside and a U+202B (RLE) to U+202C
        // (PDF) embedding around it. The RTL formatter on the next line mirrors this with RLM and
        // LRE.
        assertEquals("\u200E\u202B" + HEBREW + "\u202C\u200E", ltr.unicodeWrap(HEBREW).toString());
        assertEquals("\u200F\u202Ahello\u202C\u200F", rtl.unicodeWrap("hello").toString());
        // Text that already matches the context comes back unchanged.
        assertEquals("hello", ltr.unicodeWrap("hello").toString());
        assertEquals(HEBREW, rtl.unicodeWrap(HEBREW).toString());
        // LTR text ending in RTL: no embedding, a mark after only.
        assertEquals("hi " + HEBREW + "\u200E", ltr.unicodeWrap("hi " + HEBREW).toString());
        // A null input gives a null result.
        assertNull(ltr.unicodeWrap(null));

        // The default locale is global state, so it is restored in finally for later tests.
        Locale old = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("he"));
            assertSame(BidiFormatter.DEFAULT_RTL_INSTANCE, BidiFormatter.getInstance());
            Locale.setDefault(Locale.US);
            assertSame(BidiFormatter.DEFAULT_LTR_INSTANCE, BidiFormatter.getInstance());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void entryAndExitDirectionThroughEmbeddings() {
        String rle = "\u202B" + HEBREW + "\u202C";
        // Direction results are 1 for RTL, -1 for LTR and 0 for none found. The RLE run at the
        // start makes the entry RTL, while the plain "abc" at the end makes the exit LTR.
        assertEquals(1, BidiFormatter.getEntryDirection(rle + " abc"));
        assertEquals(-1, BidiFormatter.getExitDirection(rle + " abc"));
        assertEquals(-1, BidiFormatter.getEntryDirection("abc " + rle));
        assertEquals(1, BidiFormatter.getExitDirection("abc " + rle));
        assertEquals(-1, BidiFormatter.getEntryDirection("\u202Aabc\u202C"));
        assertEquals(-1, BidiFormatter.getExitDirection("\u202Aabc\u202C"));
        // A popped inner embedding: the enclosing RLE decides.
        assertEquals(1, BidiFormatter.getEntryDirection("\u202B\u202A\u202C\u05D0"));
        // Digits and spaces are weak, so neither direction is found.
        assertEquals(0, BidiFormatter.getEntryDirection("123 "));
        assertEquals(0, BidiFormatter.getExitDirection("123 "));
        // U+10900 (RTL) as a surrogate pair, read whole both ways.
        assertEquals(1, BidiFormatter.getExitDirection("abc \uD802\uDD00"));
        assertEquals(1, BidiFormatter.getEntryDirection("\uD802\uDD00 abc"));
    }
}
