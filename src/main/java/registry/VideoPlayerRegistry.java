package registry;

import playback.AbstractVideoPlayer;
import playback.EventMessenger;
import playback.PlayerEvents;
import playback.PlayerOptions;

import video.player.PlayerConfig;
import video.player.TextureVideoPlayer;

import android.content.Context;
import android.util.LongSparseArray;

import androidx.media3.common.MediaItem;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's video players by texture id; the native view factory looks players up here. On its
 * channel the Dart side creates them: "create" with {"uri": ...} answers the new player's id.
 */
public final class VideoPlayerRegistry implements MethodChannel.MethodCallHandler
{
	public static final String CHANNEL = "video_player/players";

	public final LongSparseArray<AbstractVideoPlayer> players = new LongSparseArray<>();
	private final Context context;
	private final BinaryMessenger messenger;
	private int nextTextureId;

	public VideoPlayerRegistry(Context activityContext, BinaryMessenger binaryMessenger)
	{
		context = activityContext;
		messenger = binaryMessenger;
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result)
	{
		// Any method other than "create" is answered with notImplemented.
		if (!"create".equals(call.method))
		{
			result.notImplemented();
			return;
		}
		// Ids start at 0 and rise by one, never reused. Channel calls arrive on the main thread,
		// so the counter needs no lock.
		int textureId = nextTextureId++;
		PlayerConfig config = new PlayerConfig(context, new EventMessenger(messenger), textureId);
		players.put(textureId, new TextureVideoPlayer(new PlayerEvents(config.messenger, textureId),
				MediaItem.fromUri(call.argument("uri")), new PlayerOptions(), null, config));
		// The Dart side gets the int id. The registry stores the player under the same value as a
		// long key.
		result.success(textureId);
	}
}
