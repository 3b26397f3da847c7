package playback;

import java.util.HashMap;
import java.util.Map;

/**
 * The size event sent once a player is ready: duration in ms, display width and height, rotation in
 * degrees.
 */
public final class VideoSizeEvent
{
	public final long duration;
	public final int width;
	public final int height;
	public final int rotation;

	public VideoSizeEvent(long duration, int width, int height, int rotation)
	{
		this.duration = duration;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
	}

	public Map<String, Object> toMap()
	{
		Map<String, Object> map = new HashMap<>();
		// duration is boxed as a Long and the others as Integer, e.g. {duration=120000,
		// width=1920, height=1080, rotation=0}.
		map.put("duration", duration);
		map.put("width", width);
		map.put("height", height);
		map.put("rotation", rotation);
		return map;
	}
}
