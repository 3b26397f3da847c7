/*
 * Bundles the context, event messenger and texture id that TextureVideoPlayer receives as one
 * constructor argument.
 */
package video.player;

import playback.EventMessenger;

import android.content.Context;

public final class PlayerConfig
{
  public final Context context;
	public final EventMessenger messenger;
	public final int textureId;

  public PlayerConfig(Context activityContext, EventMessenger eventMessenger, int textureId)
  {
		this.textureId = textureId;
    context = activityContext;
		messenger = eventMessenger;
  }
}
