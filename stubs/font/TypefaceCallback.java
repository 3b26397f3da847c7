// Stand-in for androidx.core's ResourcesCompat.FontCallback (renamed): told when a font is loaded.
package font;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void onTypefaceLoaded(Typeface typeface);
}
