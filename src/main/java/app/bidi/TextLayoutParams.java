/*
 * Holds the paint attributes and layout options that text layout depends on: text direction, break
 * strategy and hyphenation frequency. An instance is built from explicit values or from a
 * PrecomputedText.Params. equals and hashCode compare these by value and read the attributes from
 * textPaint on every call, so two instances with distinct but equally set paints match. Changing
 * the paint after construction changes both results, which matters while an instance is a hash
 * key. toString lists the same values and adds font variation settings on API 26 and later.
 */
package app.bidi;

import compat.TextParamsApi;

import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

/**
 * The subset of TextPaint properties and layout options that are used for text layout.
 */
public final class TextLayoutParams {
    public final TextPaint textPaint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirection,
                     int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            TextParamsApi.build(TextParamsApi.newBuilder(textPaint)
                    .setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(textDirection));
        }

        this.textPaint = textPaint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Two instances are equal when break strategy, hyphenation frequency, the listed paint
     * attributes and the direction heuristic all match. Floats are compared with ==. Feature
     * settings use TextUtils.equals, so both may be null. Typeface uses a null-safe equals, and
     * textDirection is compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TextLayoutParams)) return false;
        TextLayoutParams other = (TextLayoutParams) o;
        if (breakStrategy != other.breakStrategy
                || hyphenationFrequency != other.hyphenationFrequency) return false;
        final Paint paint = textPaint;
        final Paint otherPaint = other.textPaint;
        return paint.getTextSize() == otherPaint.getTextSize()
                && paint.getTextScaleX() == otherPaint.getTextScaleX()
                && paint.getTextSkewX() == otherPaint.getTextSkewX()
                && paint.getLetterSpacing() == otherPaint.getLetterSpacing()
                && TextUtils.equals(paint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings())
                && paint.getFlags() == otherPaint.getFlags()
                && paint.isElegantTextHeight() == otherPaint.isElegantTextHeight()
                && paint.getTextLocales().equals(otherPaint.getTextLocales())
                && (paint.getTypeface() == null ? otherPaint.getTypeface() == null
                : paint.getTypeface().equals(otherPaint.getTypeface()))
                && textDirection == other.textDirection;
    }


    /**
     * Hashes a subset of what equals compares, leaving out font feature settings. Equal instances
     * therefore always hash alike, while instances that differ only in feature settings share a
     * hash. Primitives are boxed into the array before Objects.hash.
     */
    @Override
    public int hashCode() {
        final Paint paint = textPaint;
        Object[] objects = new Object[11];
        objects[0] = paint.getTextSize();
        objects[1] = paint.getTextScaleX();
        objects[2] = paint.getTextSkewX();
        objects[3] = paint.getLetterSpacing();
        objects[4] = paint.getFlags();
        objects[5] = paint.getTextLocales();
        objects[6] = paint.getTypeface();
        objects[7] = paint.isElegantTextHeight();
        objects[8] = textDirection;
        objects[9] = breakStrategy;
        objects[10] = hyphenationFrequency;
        return Objects.hash(objects);
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        TextPaint paint = textPaint;
        builder.append("textSize=" + paint.getTextSize());
        builder.append(", textScaleX=" + paint.getTextScaleX());
        builder.append(", textSkewX=" + paint.getTextSkewX());

        final int sdkInt = Build.VERSION.SDK_INT;
        builder.append(", letterSpacing=" + paint.getLetterSpacing());
        builder.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        builder.append(", textLocale=" + paint.getTextLocales());
        builder.append(", typeface=" + paint.getTypeface());
        if (sdkInt >= 26) {
            builder.append(", variationSettings=" + paint.getFontVariationSettings());
        }
        builder.append(", textDir=" + textDirection);
        builder.append(", breakStrategy=" + breakStrategy);
        builder.append(", hyphenationFrequency=" + hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Copies all four values from the platform parameters, keeping the paint object those
     * parameters return.
     */
    public TextLayoutParams(PrecomputedText.Params param) {
        this.textPaint = param.getTextPaint();
        this.textDirection = param.getTextDirection();
        this.breakStrategy = param.getBreakStrategy();
        this.hyphenationFrequency = param.getHyphenationFrequency();
    }
}
