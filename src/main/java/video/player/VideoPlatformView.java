/*
 * Flutter platform view that shows an ExoPlayer's video in a SurfaceView and chooses how the
 * surface is attached by Android API level.
 */
package video.player;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.plugin.platform.PlatformView;

public final class VideoPlatformView implements PlatformView
{
	public final SurfaceView surfaceView;

	public VideoPlatformView(Context context, ExoPlayer exoPlayer)
	{
		surfaceView = new SurfaceView(context);
		int version = Build.VERSION.SDK_INT;
		// On API 28 the surface is attached through SurfaceCallback mode 0 as the holder creates
		// it, instead of binding the view directly.
		if (version == 28/* Android 9 */)
		{
			surfaceView.getHolder().addCallback(new SurfaceCallback(exoPlayer, 0));
		} else
		{
			if (version <= 25/* Android 7.1.1 */)
				surfaceView.setZOrderMediaOverlay(true);
			exoPlayer.setVideoSurfaceView(surfaceView);
		}
	}

	@Override
	public void dispose()
	{
		surfaceView.getHolder().getSurface().release();
	}

	@Override
	public View getView()
	{
		return surfaceView;
	}
}
