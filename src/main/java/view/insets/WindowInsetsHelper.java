/*
 * Static pass-throughs to the platform WindowInsets.Builder and WindowInsetsAnimation APIs, which
 * exist only from API 30, so callers must check the level first; init does nothing.
 */
package view.insets;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsHelper
{
	public static void init(){}

	/**
	 * internalType is a WindowInsets type mask passed through unchanged.
	 */
	public static void setInsets(WindowInsets.Builder windowInsetsBuilder, int internalType, Insets insets)
	{
		windowInsetsBuilder.setInsets(internalType, insets);
	}

	public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound)
	{
		return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
	}

	public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis)
	{
		return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
	}
}
