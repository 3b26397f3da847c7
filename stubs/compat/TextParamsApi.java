// Stand-in for androidx.core's PrecomputedText.Params helper (API 29), handing on to the framework.
package compat;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class TextParamsApi {
    private TextParamsApi() {
    }

    public static PrecomputedText.Params.Builder newBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static PrecomputedText.Params build(PrecomputedText.Params.Builder builder) {
        return builder.build();
    }
}
