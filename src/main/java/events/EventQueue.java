package events;

import playback.EventMessenger;
import playback.VideoSizeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's events waiting for the Dart side; dispatchPending sends them in order and empties the queue.
 */
public final class EventQueue
{
	public final List<VideoSizeEvent> pendingEvents = new ArrayList<>();
	public final EventMessenger messenger;
	public final long textureId;

	public EventQueue(EventMessenger eventMessenger, long textureId)
	{
		messenger = eventMessenger;
		this.textureId = textureId;
	}

	public void dispatchPending()
	{
		// Events go out in the order they were added. Adding an event during this loop throws a
		// ConcurrentModificationException.
		for (VideoSizeEvent event : pendingEvents)
			messenger.send(textureId, event.toMap());
		// The clear happens only after every send. If a send throws, the events already sent go
		// out again on the next dispatch.
		pendingEvents.clear();
	}
}
