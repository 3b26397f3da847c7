package util;

/**
 * Rotation mapping for video formats, and string joining.
 */
public final class Joiner
{
	/** Maps a rotation in degrees to its code: 1, 2, 3, 4 for 0, 90, 180, 270 degrees clockwise. */
	public static int normalizeRotation(int degrees)
	{
		// The double modulo folds negative and large values, e.g. -90 gives 270 and code 4, 450
		// gives 90 and code 2. Anything not a multiple of 90 throws.
		switch (((degrees % 360) + 360) % 360)
		{
			case 0: return 1;
			case 90: return 2;
			case 180: return 3;
			case 270: return 4;
		}
		throw new IllegalArgumentException("Invalid rotation degrees: " + degrees);
	}

	/** Maps a rotation code from normalizeRotation back to the degrees the Dart side is given. */
	public static int toOrientation(int rotation)
	{
		if (rotation < 1 || rotation > 4)
			throw new IllegalArgumentException("Invalid rotation: " + rotation);
		// Code 3 gives (3 - 1) * 90 = 180.
		return (rotation - 1) * 90;
	}

	public static String concat(String first, String second)
	{
		return first + second;
	}
}
