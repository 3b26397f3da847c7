package playback;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends player events to the Dart side on one method channel, each tagged with its player's texture id.
 */
public final class EventMessenger
{
	public static final String CHANNEL = "video_player/events";

	public final MethodChannel channel;

	public EventMessenger(BinaryMessenger messenger)
	{
		channel = new MethodChannel(messenger, CHANNEL);
	}

	public void send(long textureId, Map<String, Object> event)
	{
		// The event is copied so the caller's map stays untouched. A "textureId" key already in
		// the event is overwritten.
		Map<String, Object> arguments = new HashMap<>(event);
		arguments.put("textureId", textureId);
		// No callback is given, so replies from the Dart side are ignored.
		channel.invokeMethod("onEvent", arguments);
	}
}
