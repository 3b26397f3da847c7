package playback;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Listens to a player and reports its video size once, the first time it becomes ready.
 */
public abstract class VideoPlayerBase implements ExoPlayer.Listener
{
	public final ExoPlayer player;
	public final PlayerEvents eventSink;
	private boolean initialized;

	protected VideoPlayerBase(ExoPlayer exoPlayer, PlayerEvents playerEvents)
	{
		player = exoPlayer;
		eventSink = playerEvents;
	}

	public abstract void reportSize();

	@Override
	public void onPlaybackStateChanged(int playbackState)
	{
		// The flag keeps later READY states, after seeking or buffering, from reporting the size
		// again.
		if (playbackState == ExoPlayer.STATE_READY && !initialized)
		{
			initialized = true;
			reportSize();
		}
	}
}
