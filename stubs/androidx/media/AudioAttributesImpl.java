// Stand-in for androidx.media's AudioAttributesImpl.
package androidx.media;

public interface AudioAttributesImpl {
}
