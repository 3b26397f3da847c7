package app.bidi;

/**
 * The text direction heuristics used by {@link BidiFormatter}.
 */
public final class DirectionHeuristics {

    /**
     * Always decides that the text is left-to-right.
     */
    public static final CallbackWrapper LTR = new CallbackWrapper((FirstStrongAlgorithm) null, false);

    /**
     * Always decides that the text is right-to-left.
     */
    public static final CallbackWrapper RTL = new CallbackWrapper((FirstStrongAlgorithm) null, true);

    /**
     * The direction of the first strong character, left-to-right if there is none.
     */
    public static final CallbackWrapper FIRSTSTRONG_LTR =
            new CallbackWrapper(FirstStrongAlgorithm.INSTANCE, false);

    /**
     * The constructor is private, so the class only holds the three shared heuristics.
     */
    private DirectionHeuristics() {
    }
}
