/*
 * Checks that WindowInsetsProvider reports the insets of the activity's current window metrics. It
 * also checks that WindowInsetsHelper's builder, bounds and animation helpers give framework
 * objects carrying exactly the values passed in.
 */
package view.insets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowInsetsProviderTest {
    @Test
    public void insetsOfTheCurrentWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowInsets expected = activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets();
        assertEquals(expected, WindowInsetsProvider.instance.getCurrentInsets(activity).toWindowInsets());

        // Insets.of takes left, top, right, bottom, so this is a 24 inset at the top only.
        int bars = WindowInsets.Type.statusBars();
        WindowInsets.Builder builder = new WindowInsets.Builder();
        WindowInsetsHelper.setInsets(builder, bars, Insets.of(0, 24, 0, 0));
        assertEquals(Insets.of(0, 24, 0, 0), builder.build().getInsets(bars));
        // The bounds run from no inset up to 300 at the bottom, and only the upper bound is
        // checked.
        WindowInsetsAnimation.Bounds bounds = WindowInsetsHelper.createBounds(Insets.NONE, Insets.of(0, 0, 0, 300));
        assertEquals(Insets.of(0, 0, 0, 300), bounds.getUpperBound());
        WindowInsetsAnimation anim = WindowInsetsHelper.createAnimation(bars, new LinearInterpolator(), 250L);
        assertEquals(250L, anim.getDurationMillis());
        assertEquals(bars, anim.getTypeMask());
    }
}
