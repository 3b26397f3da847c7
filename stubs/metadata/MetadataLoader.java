// Stand-in for androidx.emoji2's EmojiCompat.MetadataRepoLoader.
package metadata;

public interface MetadataLoader {
    void load(LoadCallback callback);
}
