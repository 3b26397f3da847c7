// Stand-in for media3's AudioManagerCompat: the AudioManager, fetched off the caller's thread.
package androidx.media3.common.audio;

import android.content.Context;
import android.media.AudioManager;

import androidx.media3.common.util.ConditionVariable;

public final class AudioManagerCompat {
    public static AudioManager audioManager;

    /** The background lambda: fetch the service, then open the condition the caller waits on. */
    public static void a(Context context, ConditionVariable audioManagerSet) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManagerSet.open();
    }
}
