// Stand-in for androidx.emoji2's FontRequestEmojiCompatConfig (R8-renamed, merged into this package):
// b is its metadata loader.
package androidx.recyclerview.widget;

import metadata.MetadataLoader;

public class y_2 {
    public final MetadataLoader b;

    public y_2(MetadataLoader b) {
        this.b = b;
    }
}
