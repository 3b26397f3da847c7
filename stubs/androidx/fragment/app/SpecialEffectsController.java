// Stand-in for androidx.fragment.app.SpecialEffectsController and its Operation.
package androidx.fragment.app;

public abstract class SpecialEffectsController {

    public static class Operation {
        /** Final state: 0 none (removed), 2 visible, 3 gone, 4 invisible. */
        public int finalState;
        public final Fragment fragment;

        public Operation(int finalState, Fragment fragment) {
            this.finalState = finalState;
            this.fragment = fragment;
        }
    }
}
