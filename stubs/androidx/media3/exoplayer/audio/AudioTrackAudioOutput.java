// Stand-in for media3's AudioTrackAudioOutput: its release lambda.
package androidx.media3.exoplayer.audio;

import android.media.AudioTrack;
import android.os.Handler;

import androidx.media3.common.util.ListenerSet;

public final class AudioTrackAudioOutput {
    public interface Listener {
        void onReleased();
    }

    /** Releases the track off the playback thread, then tells the listeners on the handler's thread. */
    public static void a(AudioTrack audioTrack, Handler handler, ListenerSet listeners) {
        try {
            audioTrack.flush();
            audioTrack.release();
        } finally {
            handler.post(() -> listeners.sendEvent(listener -> ((Listener) listener).onReleased()));
        }
    }
}
