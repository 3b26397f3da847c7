package playback;

/**
 * What the Dart side gives when it creates a native video view: the texture id of its player.
 */
public final class CreationParams
{
	/**
	 * The id VideoPlayerRegistry answered from "create"; the player is looked up by it.
	 */
	public final long textureId;

	public CreationParams(long textureId)
	{
		this.textureId = textureId;
	}
}
