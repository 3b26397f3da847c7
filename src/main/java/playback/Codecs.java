package playback;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public final class Codecs
{
	/** The codec platform-view creation params come in. */
	public static MessageCodec<Object> standard()
	{
		// Returns the same shared instance every time, so params decode with Flutter's standard
		// types.
		return StandardMessageCodec.INSTANCE;
	}
}
