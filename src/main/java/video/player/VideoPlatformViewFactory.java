/*
 * Builds a VideoPlatformView for each platform view request by looking up the player registered
 * under the texture id carried in the creation arguments.
 */
package video.player;

import registry.VideoPlayerRegistry;

import playback.AbstractVideoPlayer;
import playback.Codecs;
import playback.CreationParams;

import android.content.Context;
import android.util.LongSparseArray;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Objects;

public final class VideoPlatformViewFactory extends PlatformViewFactory
{
	public final VideoPlayerRegistry playerHolder;

	public VideoPlatformViewFactory(VideoPlayerRegistry playerRegistry)
	{
		super(Codecs.standard());
		playerHolder = playerRegistry;
	}

	@Override
	public PlatformView create(Context context, int viewId, Object args)
	{
		CreationParams creationParams = (CreationParams) args;
		long textureId = Objects.requireNonNull(creationParams).textureId;
		// The registry must already hold a player under that id; otherwise the lookup yields null
		// and reading exoPlayer throws.
		return new VideoPlatformView(context, ((AbstractVideoPlayer) ((LongSparseArray) playerHolder.players).get(textureId)).exoPlayer);
	}
}
