package playback;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

import video.player.PlayerConfig;

/**
 * Builds a player's ExoPlayer for one media item and hangs the subclass's reporter on it, so the
 * reporter hears when the player becomes ready.
 */
public abstract class AbstractVideoPlayer
{
	public final PlayerEvents eventSink;
	public final ExoPlayer exoPlayer;

	protected AbstractVideoPlayer(PlayerEvents eventSink, MediaItem mediaItem, PlayerOptions options, TextureRegistry.SurfaceProducer surfaceProducer, PlayerConfig config)
	{
		this.eventSink = eventSink;
		// The player is built on the config's context.
		exoPlayer = new ExoPlayer.Builder(config.context).build();
		exoPlayer.setMediaItem(mediaItem);
		// The listener is added before prepare() so the first STATE_READY is heard. createReporter
		// runs inside this constructor, before subclass fields are set, so it must not rely on
		// them.
		exoPlayer.addListener(createReporter(exoPlayer, surfaceProducer));
		exoPlayer.prepare();
	}

	public abstract VideoPlayerBase createReporter(ExoPlayer exoPlayer, TextureRegistry.SurfaceProducer surface);
}
