/*
 * Checks that TextLayoutParams compares by value over text size, locale, typeface, direction
 * heuristic and its two integer settings. It also checks that toString lists them, and that
 * building from PrecomputedText.Params gives an equal object.
 */
package app.bidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextLayoutParamsTest {
    private static final TextDirectionHeuristic LTR = TextDirectionHeuristics.LTR;

    /**
     * A fresh paint each time, so equality is tested on values, not on a shared instance.
     */
    private static TextPaint paint() {
        TextPaint p = new TextPaint();
        p.setTextSize(16f);
        p.setTextLocale(Locale.US);
        return p;
    }

    @Test
    public void equalAndUnequalParams() {
        TextLayoutParams a = new TextLayoutParams(paint(), LTR, 1, 1);
        TextLayoutParams b = new TextLayoutParams(paint(), LTR, 1, 1);
        assertEquals(a, b);
        // Equal objects must hash equally to work as HashMap keys.
        assertEquals(a.hashCode(), b.hashCode());

        // Each paint below differs from paint() in one field only, so each assertNotEquals pins
        // one field into equals.
        TextPaint size = paint();
        size.setTextSize(20f);
        TextPaint locale = paint();
        locale.setTextLocale(Locale.FRANCE);
        TextPaint typeface = paint();
        typeface.setTypeface(Typeface.MONOSPACE);
        assertNotEquals(a, new TextLayoutParams(size, LTR, 1, 1));
        assertNotEquals(a, new TextLayoutParams(locale, LTR, 1, 1));
        assertNotEquals(a, new TextLayoutParams(typeface, LTR, 1, 1));
        assertNotEquals(a, new TextLayoutParams(paint(), TextDirectionHeuristics.RTL, 1, 1));
        // The two integer arguments are compared too; 0 against 1 in either one makes the params
        // unequal.
        assertNotEquals(a, new TextLayoutParams(paint(), LTR, 0, 1));
        assertNotEquals(a, new TextLayoutParams(paint(), LTR, 1, 0));

        String s = a.toString();
        // The text starts with size and scale and ends with break strategy and hyphenation
        // frequency.
        assertTrue(s, s.startsWith("{textSize=16.0, textScaleX=1.0"));
        assertTrue(s, s.contains("textLocale=[en_US]") && s.endsWith("breakStrategy=1, hyphenationFrequency=1}"));

        // Params with the same paint, direction and both settings at 1 must equal the directly
        // built object.
        PrecomputedText.Params p = new PrecomputedText.Params.Builder(paint())
                .setTextDirection(LTR).setBreakStrategy(1).setHyphenationFrequency(1).build();
        assertEquals(a, new TextLayoutParams(p));
    }
}
