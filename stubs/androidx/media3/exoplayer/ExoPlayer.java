// Stand-in for media3's ExoPlayer: a renderer that decodes nothing. It keeps its media item, video
// output and position, and after prepare() reports ready on its looper with the video format and
// duration its caller set on it (setVideoFormat plays the decoder's part).
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** Player.Listener: told of playback state changes on the player's looper. */
    public interface Listener {
        void onPlaybackStateChanged(int playbackState);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExoPlayer build() {
            Looper looper = Looper.myLooper();
            return new ExoPlayer(looper != null ? looper : context.getMainLooper());
        }
    }

    private final Handler handler;
    private final List<Listener> listeners = new ArrayList<>();
    private MediaItem mediaItem;
    private Format videoFormat;
    private long durationMs = TIME_UNSET;
    private long positionMs;
    private int playbackState = STATE_IDLE;
    public Surface videoSurface;
    public SurfaceView videoSurfaceView;

    private ExoPlayer(Looper looper) {
        handler = new Handler(looper);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
        playbackState = STATE_IDLE;
    }

    /** What a decoder would find in the media: its video format and duration. */
    public void setVideoFormat(Format format, long durationMs) {
        videoFormat = format;
        this.durationMs = durationMs;
    }

    public void prepare() {
        handler.post(() -> {
            playbackState = mediaItem == null ? STATE_ENDED : STATE_READY;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackStateChanged(playbackState);
            }
        });
    }

    public Format getVideoFormat() {
        // Here the format is whatever setVideoFormat gave, shown once ready; ExoPlayer reports the
        // format its video renderer takes in, or null when there is none.
        return playbackState == STATE_READY ? videoFormat : null;
    }

    public long getDuration() {
        return playbackState == STATE_READY ? durationMs : TIME_UNSET;
    }

    public void setVideoSurface(Surface surface) {
        videoSurfaceView = null;
        videoSurface = surface;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        videoSurfaceView = surfaceView;
        videoSurface = surfaceView == null ? null : surfaceView.getHolder().getSurface();
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
    }

    public long getCurrentPosition() {
        return positionMs;
    }
}
