package registry;

import playback.AbstractVideoPlayer;

import android.util.LongSparseArray;

/**
 * The app's video players by texture id; the native view factory looks players up here.
 */
public final class VideoPlayerRegistry
{
	public final LongSparseArray<AbstractVideoPlayer> players = new LongSparseArray<>();
}
