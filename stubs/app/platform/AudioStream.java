// Stand-in for the caller's audio stream choice: streamType() is the AudioManager stream.
package app.platform;

public final class AudioStream {
    private final int streamType;

    public AudioStream(int streamType) {
        this.streamType = streamType;
    }

    public int streamType() {
        return streamType;
    }
}
