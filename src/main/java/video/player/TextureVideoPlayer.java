/*
 * Video player whose construction is left entirely to AbstractVideoPlayer and whose size reporting
 * goes through a VideoSizeReporter.
 */
package video.player;

import playback.AbstractVideoPlayer;
import playback.PlayerEvents;
import playback.PlayerOptions;
import playback.VideoPlayerBase;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

public final class TextureVideoPlayer extends AbstractVideoPlayer
{
	/**
	 * The surface producer argument is ignored; reports go to the inherited eventSink.
	 */
	@Override
	public final VideoPlayerBase createReporter(ExoPlayer exoPlayer, TextureRegistry.SurfaceProducer surface)
	{
		return new VideoSizeReporter(exoPlayer, eventSink);
	}

	public TextureVideoPlayer(PlayerEvents eventSink, MediaItem mediaItem, PlayerOptions options, TextureRegistry.SurfaceProducer surfaceProducer, PlayerConfig config)
	{
		super(eventSink, mediaItem, options, surfaceProducer, config);
	}
}
