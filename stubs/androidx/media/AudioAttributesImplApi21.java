// Stand-in for androidx.media's AudioAttributesImplApi21: the framework attributes and the legacy
// stream type they were built with.
package androidx.media;

import android.media.AudioAttributes;

public class AudioAttributesImplApi21 implements AudioAttributesImpl {
    public final AudioAttributes mAudioAttributes;
    public final int mLegacyStreamType;

    public AudioAttributesImplApi21(AudioAttributes audioAttributes, int legacyStreamType) {
        this.mAudioAttributes = audioAttributes;
        this.mLegacyStreamType = legacyStreamType;
    }
}
