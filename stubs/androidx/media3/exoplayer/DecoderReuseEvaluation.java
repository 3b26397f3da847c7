// Stand-in for media3's DecoderReuseEvaluation (only passed on here, so no members).
package androidx.media3.exoplayer;

public final class DecoderReuseEvaluation {
}
