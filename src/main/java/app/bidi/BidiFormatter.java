package app.bidi;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Utility class for formatting text for display in a potentially opposite-directionality context
 * without garbling.
 *
 * <p>Text whose directionality differs from the context is wrapped in Unicode embedding
 * characters. A directionality mark is added before and after the text when its entry or exit
 * directionality could otherwise affect the surrounding text.
 */
public final class BidiFormatter {

    /**
     * Unicode "Left-To-Right Mark" (LRM) as a string.
     */
    public static final String LRM;
    /**
     * Unicode "Right-To-Left Mark" (RLM) as a string.
     */
    public static final String RLM;
    /**
     * Shared instances for the two context directions. They are immutable because their only field
     * is final.
     */
    public static final BidiFormatter DEFAULT_LTR_INSTANCE;
    public static final BidiFormatter DEFAULT_RTL_INSTANCE;
    /**
     * Empty string constant.
     */
    private static final String EMPTY_STRING = "";

    /**
     * Unicode "Left-To-Right Embedding" (LRE) character.
     */
    private static final char LRE = '\u202A';

    /**
     * Unicode "Right-To-Left Embedding" (RLE) character.
     */
    private static final char RLE = '\u202B';

    /**
     * Unicode "Pop Directional Formatting" (PDF) character.
     */
    private static final char PDF = '\u202C';


    /**
     * Direction of the text this formatter's output is placed into. It decides whether the text is
     * embedded and which mark is used.
     */
    public final boolean isRtlContext;

    static {
        LRM = Character.toString('\u200E');
        RLM = Character.toString('\u200F');
        DEFAULT_LTR_INSTANCE = new BidiFormatter(false);
        DEFAULT_RTL_INSTANCE = new BidiFormatter(true);
    }

    /**
     * Returns the shared instance matching the layout direction of the default {@link Locale}.
     *
     * @return an instance.
     */
    public static BidiFormatter getInstance() {
        // The default locale is read on every call, so a locale change applies to the next call.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            return DEFAULT_RTL_INSTANCE;
        }
        return DEFAULT_LTR_INSTANCE;
    }

    public BidiFormatter(boolean isRtlContext) {
        this.isRtlContext = isRtlContext;
    }

    /**
     * Returns the directionality of the start of the text, taking embeddings into account.
     *
     * @param str String whose entry directionality is to be estimated
     * @return -1 for LTR, 1 for RTL or 0 if no strong directionality was found.
     */
    public static int getEntryDirection(CharSequence str) {
        // Scans forward from the start of the text. The scanner is local, so concurrent calls do
        // not share state.
        final DirectionalityScanner charSpaceStack = new DirectionalityScanner(str);
        charSpaceStack.charIndex = 0;

        int embeddingLevel = 0;
        int embeddingLevelDir = 0;
        int firstNonEmptyEmbeddingLevel = 0;
        // Any character other than a boundary neutral or an explicit code counts as content. At
        // level 0, content sets the level to 0, so scanning continues. Content inside an embedding
        // stops the loop.
        while (charSpaceStack.charIndex < charSpaceStack.length && firstNonEmptyEmbeddingLevel == 0) {
            // Read the directionality of the next character, stepping over whole surrogate pairs.
            CharSequence text = charSpaceStack.text;
            byte dirType;
            charSpaceStack.lastChar = text.charAt(charSpaceStack.charIndex);
            // A high surrogate is read with its pair as one code point. A lone high surrogate at
            // the end advances by one char.
            if (Character.isHighSurrogate(charSpaceStack.lastChar)) {
                int codePoint = Character.codePointAt(text, charSpaceStack.charIndex);
                charSpaceStack.charIndex += Character.charCount(codePoint);
                dirType = Character.getDirectionality(codePoint);
            } else {
                charSpaceStack.charIndex++;
                char lastChar = charSpaceStack.lastChar;
                // Chars below U+0700 take their type from the scanner's table. Others ask
                // Character.
                if (lastChar < '\u0700') {
                    dirType = DirectionalityScanner.DIR_TYPE_CACHE[lastChar];
                } else {
                    dirType = Character.getDirectionality(lastChar);
                }
            }

            switch (dirType) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    if (embeddingLevel == 0) {
                        // A strong character outside every embedding decides at once.
                        return -1;
                    }
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                    break;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING: // fall through
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    ++embeddingLevel;
                    embeddingLevelDir = -1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING: // fall through
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    ++embeddingLevel;
                    embeddingLevelDir = 1;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    // Unmatched PDFs can push the level below 0.
                    --embeddingLevel;
                    embeddingLevelDir = 0;
                    break;
                default:
                    firstNonEmptyEmbeddingLevel = embeddingLevel;
                    break;
            }
        }

        // No strong character was found outside of all embeddings.
        if (firstNonEmptyEmbeddingLevel == 0) {
            return 0;
        }
        // The last embedding opened before the first strong character decides.
        if (embeddingLevelDir != 0) {
            return embeddingLevelDir;
        }
        // Otherwise look back for the embedding that contains the first strong character.
        while (charSpaceStack.charIndex > 0) {
            switch (charSpaceStack.dirTypeBackward()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING: // fall through
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                        return -1;
                    }
                    --embeddingLevel;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING: // fall through
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                        return 1;
                    }
                    --embeddingLevel;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    ++embeddingLevel;
                    break;
            }
        }
        // Reached when no opener matches the content's level.
        return 0;
    }

    /**
     * Returns the directionality of the end of the {@code str}, which is the same as the
     * directionality of the innermost context entered at that point.
     *
     * @param str String whose end directionality is to be estimated
     * @return -1 for LTR, 1 for RTL or 0 if no strong directionality was found.
     */
    public static int getExitDirection(CharSequence str) {
        // Scans backward from the end. The first strong character seen outside all embeddings
        // decides.
        final DirectionalityScanner charSpaceStack = new DirectionalityScanner(str);
        charSpaceStack.charIndex = charSpaceStack.length;
        int embeddingLevel = 0;
        // Holds the level of the last content character. The opener reached at that level gives
        // the exit direction.
        int lastNonEmptyEmbeddingLevel = 0;
        while (charSpaceStack.charIndex > 0) {
            switch (charSpaceStack.dirTypeBackward()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING: // fall through
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    // With no content yet, both values are 0, so an opener at level 0 decides on
                    // its own.
                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                        return -1;
                    }
                    --embeddingLevel;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING: // fall through
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                        return 1;
                    }
                    --embeddingLevel;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    // Going backward, a PDF is where an embedding is entered.
                    ++embeddingLevel;
                    break;
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                    break;
                default:
                    if (lastNonEmptyEmbeddingLevel == 0) {
                        lastNonEmptyEmbeddingLevel = embeddingLevel;
                    }
                    break;
            }
        }
        // Reached for empty text, or text with only boundary neutrals and explicit codes.
        return 0;
    }

    /**
     * Wraps the text in embedding characters when its directionality, estimated by the first strong
     * character, is opposite to the context, and adds marks before and after it where needed.
     *
     * @param str CharSequence to wrap
     * @return the wrapped text, or null if {@code str} is null.
     */
    public SpannableStringBuilder unicodeWrap(final CharSequence str) {
        CallbackWrapper heuristic = DirectionHeuristics.FIRSTSTRONG_LTR;
        if (str == null) {
            return null;
        }

        // The whole string is considered.
        final boolean isRtlText = heuristic.isRtl(str, str.length());

        SpannableStringBuilder result = new SpannableStringBuilder();

        final boolean isEntryRtl =
                (isRtlText ? DirectionHeuristics.RTL : DirectionHeuristics.LTR).isRtl(str, str.length());
        String markBefore;
        // A mark is added when either estimate points against the context. Without it, neutral
        // characters just before the string could take the string's direction instead of the
        // context's.
        if (!isRtlContext && (isEntryRtl || getEntryDirection(str) == 1)) {
            markBefore = LRM;
        } else if (isRtlContext && (!isEntryRtl || getEntryDirection(str) == -1)) {
            markBefore = RLM;
        } else {
            markBefore = EMPTY_STRING;
        }
        result.append(markBefore);

        // The embedding is added only when the text's direction differs from the context. The PDF
        // ends it at the string's end, so following text is not affected.
        if (isRtlText != isRtlContext) {
            result.append(isRtlText ? RLE : LRE);
            result.append(str);
            result.append(PDF);
        } else {
            result.append(str);
        }

        // The exit side uses the same rule, checked against getExitDirection.
        final boolean isExitRtl =
                (isRtlText ? DirectionHeuristics.RTL : DirectionHeuristics.LTR).isRtl(str, str.length());
        String markAfter = EMPTY_STRING;
        if (!isRtlContext && (isExitRtl || getExitDirection(str) == 1)) {
            markAfter = LRM;
        } else if (isRtlContext && (!isExitRtl || getExitDirection(str) == -1)) {
            markAfter = RLM;
        }
        result.append(markAfter);
        return result;
    }

}
