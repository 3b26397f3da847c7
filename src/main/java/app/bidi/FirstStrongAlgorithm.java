package app.bidi;

/**
 * The "first strong" direction algorithm: the direction of a text is that of its first strong
 * character (L, LRE or LRO for LTR; R, AL, RLE or RLO for RTL), and unknown without one.
 *
 * <p>A heuristic built over {@link #INSTANCE} runs this check in {@link CallbackWrapper#isRtl};
 * a heuristic built without an algorithm returns its default.
 */
public final class FirstStrongAlgorithm {

    public static final FirstStrongAlgorithm INSTANCE = new FirstStrongAlgorithm();

    /**
     * The private constructor keeps INSTANCE the only algorithm a heuristic can hold besides null.
     */
    private FirstStrongAlgorithm() {
    }
}
