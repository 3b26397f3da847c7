// Stand-in for media3's KeyRequestInfo (only passed on here, so no members).
package androidx.media3.exoplayer.drm;

public final class KeyRequestInfo {
}
