/*
 * Sends the current video dimensions, duration and orientation to the player's event queue.
 */
package video.player;

import playback.PlayerEvents;
import playback.VideoPlayerBase;
import playback.VideoSizeEvent;

import events.EventQueue;

import util.Joiner;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Objects;

public final class VideoSizeReporter extends VideoPlayerBase
{
	@Override
	public final void reportSize()
	{
		ExoPlayer exoPlayer = player;
		Format format = exoPlayer.getVideoFormat();
		// Throws when the player has no video format yet.
		format = Objects.requireNonNull(format);
		int rotation = Joiner.normalizeRotation(format.rotationDegrees);
		int width = format.width, height = format.height;
		// Rotation codes 2 and 4 swap the sides and reset the rotation to the code for 0, so a
		// 1920x1080 format with code 2 is sent as 1080x1920.
		if (rotation == 2 || rotation == 4)
		{
			int temp = width;
			width = height;
			height = temp;
			rotation = Joiner.normalizeRotation(0);
		}
		EventQueue queue = eventSink.queue;
		((ArrayList) queue.pendingEvents).add(new VideoSizeEvent(exoPlayer.getDuration(), width, height, Joiner.toOrientation(rotation)));
		queue.dispatchPending();
	}

	public VideoSizeReporter(ExoPlayer exoPlayer, PlayerEvents playerEvents)
	{
		super(exoPlayer, playerEvents);
	}
}
