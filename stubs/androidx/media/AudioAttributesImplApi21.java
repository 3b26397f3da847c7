// Stand-in for androidx.media's AudioAttributesImplApi21: the framework attributes it was built with.
package androidx.media;

import android.media.AudioAttributes;

public class AudioAttributesImplApi21 implements AudioAttributesImpl {
    public final AudioAttributes mAudioAttributes;

    public AudioAttributesImplApi21(AudioAttributes audioAttributes, int legacyStreamType) {
        // legacyStreamType is dropped here, whereas androidx keeps it.
        this.mAudioAttributes = audioAttributes;
    }
}
