/*
 * Shared singleton that reads the current window's insets from WindowManager's current window
 * metrics, an API 30 call, and wraps them as WindowInsetsCompat.
 */
package view.insets;

import compat.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class WindowInsetsProvider
{
  public static final WindowInsetsProvider instance = new WindowInsetsProvider();

  public final WindowInsetsCompat getCurrentInsets(Context context)
  {
    Intrinsics.checkNotNullParameter(context, "context");
    WindowInsets insets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
    Intrinsics.checkNotNullExpressionValue(insets, "context.getSystemService\u2026indowMetrics.windowInsets");
    // No view is passed to the conversion, only the raw insets.
    return WindowInsetsCompat.toWindowInsetsCompat(null, insets);
  }
}
