package playback;

import events.EventQueue;

/**
 * A player's events on their way to the Dart side: queued in order, then dispatched.
 */
public final class PlayerEvents
{
	public final EventQueue queue;

	public PlayerEvents(EventMessenger messenger, long textureId)
	{
		// One queue per player, bound to its texture id.
		queue = new EventQueue(messenger, textureId);
	}
}
