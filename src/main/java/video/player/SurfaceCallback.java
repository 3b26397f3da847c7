/*
 * Forwards SurfaceHolder lifecycle events to one of two targets, picked by mode. Mode 0 treats the
 * target as an ExoPlayer and attaches or detaches the holder's surface. Any other mode treats it
 * as a TextureEntry and drives its renderer. In the TextureEntry path every event returns early
 * when the renderer is null or the entry is released.
 */
package video.player;

import android.view.SurfaceHolder;

import androidx.media3.exoplayer.ExoPlayer;

import surface.TextureEntry;

public final class SurfaceCallback implements SurfaceHolder.Callback
{
	public final int mode;
	public final Object target;

	public SurfaceCallback(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder)
	{
		switch (mode)
		{
			case 0:
				ExoPlayer player = (ExoPlayer) target;
				player.setVideoSurface(holder.getSurface());
				player.seekTo(1);
			break;
			default:
				TextureEntry textureEntry = (TextureEntry) target;
				// Set before the early return so the flag stays accurate even when no renderer can
				// use the surface yet.
				textureEntry.surfaceAvailable = true;
				if (textureEntry.renderer == null || textureEntry.released)
					return;
				textureEntry.registerSurface();
			break;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		switch (mode)
		{
			case 0:
			break;
			default:
				TextureEntry textureEntry = (TextureEntry) target;
				if (textureEntry.renderer == null || textureEntry.released)
					return;
				if (textureEntry.renderer == null)
					throw new IllegalStateException("changeSurfaceSize() should only be called when flutterRenderer is non-null.");
				textureEntry.renderer.flutterJNI.onSurfaceChanged(width, height);
			break;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		switch (mode)
		{
			case 0:
				((ExoPlayer) target).setVideoSurface(null);
			break;
			default:
				TextureEntry textureEntry = (TextureEntry) target;
				// Cleared ahead of the early return, which keeps the flag accurate whatever state
				// the renderer is in.
				textureEntry.surfaceAvailable = false;
				if (textureEntry.renderer == null || textureEntry.released)
					return;
				if (textureEntry.renderer == null)
					throw new IllegalStateException("disconnectSurfaceFromRenderer() should only be called when flutterRenderer is non-null.");
				textureEntry.renderer.stopRenderingToSurface();
			break;
		}
	}
}
