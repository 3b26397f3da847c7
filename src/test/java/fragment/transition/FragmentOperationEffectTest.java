/*
 * Checks FragmentOperationEffect.matchesFinalState against a table of fragment views and operation
 * final states. Each case wraps an Operation in a throwaway anonymous subclass. Its callbacks do
 * nothing, so only the inherited check runs.
 */
package fragment.transition;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.SpecialEffectsController.Operation;

import channel.MethodResult;
import compat.EffectOperation;
import compat.WindowInsetsCompat;
import events.EventQueue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentOperationEffectTest {
    /**
     * The view may be null, which covers a fragment that has no view.
     */
    private static boolean matches(View view, int finalState) {
        Fragment fragment = new Fragment();
        fragment.mView = view;
        return new FragmentOperationEffect(new Operation(finalState, fragment)) {
            public void cancel() {}
            public void onStart(EffectOperation e) {}
            public void onEnd(EffectOperation e) {}
            public WindowInsetsCompat onApplyWindowInsets(WindowInsetsCompat i, List r) { return i; }
            public EventQueue onBackProgressed(EffectOperation e, EventQueue b) { return b; }
            public void onSetup(String m, String c, String a, boolean e, MethodResult r) {}
            public void onDispatch(List l, boolean m, MethodResult r) {}
            public void onRequest(byte[] i, int x, String y, String t, String d, boolean w, MethodResult r) {}
        }.matchesFinalState();
    }

    private static View view(int visibility, float alpha) {
        View v = new View(RuntimeEnvironment.getApplication());
        v.setVisibility(visibility);
        v.setAlpha(alpha);
        return v;
    }

    @Test
    public void matchesFinalStateForEachViewAndState() {
        // Rows: visible, invisible, gone, alpha 0, missing; columns: expected 0, 2, 3, 4.
        View[] views = {view(View.VISIBLE, 1f), view(View.INVISIBLE, 1f), view(View.GONE, 1f),
                view(View.VISIBLE, 0f), null};
        // Read with Operation's state codes (0 removed, 2 visible, 3 gone, 4 invisible). A
        // visible, opaque view matches only state 2. Invisible, gone, alpha 0 and absent views
        // match every other state, so a transparent view counts as not visible.
        String[] want = {"FTFF", "TFTT", "TFTT", "TFTT", "TFTT"};
        int[] states = {0, 2, 3, 4};
        for (int i = 0; i < views.length; i++) {
            StringBuilder got = new StringBuilder();
            // Each row becomes a four-letter string in column order, so a failure shows the whole
            // row for that view index.
            for (int state : states) got.append(matches(views[i], state) ? 'T' : 'F');
            assertEquals("view " + i, want[i], got.toString());
        }
    }
}
